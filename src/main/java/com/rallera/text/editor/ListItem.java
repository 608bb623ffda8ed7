package com.rallera.text.editor;

import com.rallera.engine.core.Context2;
import com.rallera.engine.event.PropertyEvent;
import com.rallera.app.core.store.ArtPackEntry;
import com.rallera.scene.Size;

/**
 * A non-editable text item bound to an ArtPackEntry label
 *
 */
public class ListItem extends TextEditorBase {

    /**
     * This is static, so changing it affects every item created afterwards. Text size is
     * padding2*padding, for example 30 when padding is 2.
     */
    public static int padding2 = 15;

    private ArtPackEntry label;

    float centerX;
    float centerY;

    @Override
    public String recreateSurface() {
        // A label must be set first, since its credit is read directly.
        return getLastLine().getCredit();
    }

    /**
     * Creates a new list item
     */
    public ListItem(Context2 context) {
        super(context);
        textPaint.setTextSize(padding2*padding);
    }

    /**
     * Sets the label
     */
    public void setLabel(ArtPackEntry label) {
        this.label = label;
    }

    /**
     * returns the label
     */
    public ArtPackEntry getLastLine() {
        return label;
    }

    @Override
    public void handleMessage(PropertyEvent message) {

    }

    @Override
    protected float measureString(String s) {
        // Every string measures as 0 here.
        return 0;
    }

    @Override
    public TextEditorBase copy() {
        ListItem item = new ListItem(getContext());
        item.setTypeface(getStyle());
        item.setTextColor(getTextColor());
        item.setLabel(getLastLine());
        item.setFontSize(getTextPaint().getScaledTextSize());
        item.setRotation(getRotation());
        // newLine is overridden to do nothing in this class.
        for (StringBuffer i:getLines()) {
            item.insertText(i.toString());
            item.newLine();
        }
        // Moves the copy by this item's position.
        item.translate(getKey(), getTitle());
        return item;
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    /**
     * Does nothing
     */
    @Override
    protected void moveCursorToNextWord() {

    }

    /**
     * Does nothing
     */
    @Override
    public void newLine() {

    }

    /**
     * Does nothing
     */
    @Override
    public void moveCursor(boolean forward) {

    }

    @Override
    public void setUseSurface(boolean useSurface) {
        super.setUseSurface(useSurface);
        //center on same point
        Size widthSize = getWidth();
        //get center
        centerX = getKey() + widthSize.getWidth() / 2f;
        centerY = getTitle() + widthSize.getHeight() / 2f;

    }

    @Override
    public void setText(String text) {
        super.setText(text);
        //now center Listitem on same point
        Size widthSize = getWidth();
        //get center
        float newCenterX = getKey() + widthSize.getWidth() / 2f;
        float newCenterY = getTitle() + widthSize.getHeight() / 2f;
        //do the same adjustment of top left to keep center
        translate(centerX-newCenterX, centerY-newCenterY);
    }
}
