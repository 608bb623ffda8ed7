/*
 * Holds editable text as a list of line buffers and paints it glyph by glyph onto a canvas,
 * rotated about its box's center, with a caret, selection handles and highlighted words. Touches
 * become line and column positions, which go through the start and end setters; a changed value
 * marks the selection active and restarts the caret pulse. update advances the caret pulse, the
 * flash fade and a periodic next-word step, and draw reads those values. Subclasses supply cursor
 * steps, new lines, each line's starting x and copying. Glyph paths are cached per character and
 * cleared when size or typeface changes through setFontSize, scaleFont or onResult.
 */
package com.rallera.text.editor;

import android.graphics.Typeface;

import com.rallera.app.context.Context2;
import com.rallera.app.core.FontItem;
import com.rallera.app.events.AnalyticsEvent;
import com.rallera.app.events.EditCommand;
import com.rallera.app.events.EditCommandEvent;
import com.rallera.app.events.PropertyEvent;
import com.rallera.app.events.SelectionChanged;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.graphics.Path2;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TextEditorBase extends Node {

    /**
     * Shared by every instance; showPlaceholder splits it on newlines and inserts each part as its
     * own line.
     */
    public static String placeholderText = "DOUBLE TAP\nTO EDIT TEXT";
    /**
     * Multiplied by the screen density in the constructor, so a density of 3 gives a 24 px
     * starting text size.
     */
    public static int defaultFontScale = 8;
    /**
     * One entry per character of all lines joined with no separators; 1 marks a character of a
     * word that is a key of highlightWords, read by drawLine through drawIndex.
     */
    private int wordHighlights[];

    public boolean isShowingPlaceholder() {
        return showingPlaceholder;
    }

    /**
     * Set by showPlaceholder and cleared by setText.
     */
    protected boolean showingPlaceholder = false;


    /**
     * Running flat character position while drawText walks every line; reset to 0 on each drawText
     * so it matches the indexes computeWordHighlights writes.
     */
    private int drawIndex;

    public int getStartColumn() {
        return startColumn;
    }

    /**
     * Only a real change counts: it marks the selection active and, through setSelectionActive,
     * restarts the caret pulse; the other three position setters follow the same rule.
     */
    public void setStartColumn(int startColumn) {
        if (this.startColumn != startColumn) {
            setSelectionActive(true);
            this.startColumn = startColumn;
        }
    }

    public int getStartLine() {
        return startLine;
    }

    public void setStartLine(int startLine) {
        if (this.startLine != startLine) {
            setSelectionActive(true);
            this.startLine = startLine;
        }
    }

    public int getEndColumn() {
        return endColumn;
    }

    public void setEndColumn(int endColumn) {
        if (this.endColumn != endColumn) {
            setSelectionActive(true);
            this.endColumn = endColumn;
        }
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        if (this.endLine != endLine) {
            setSelectionActive(true);
            this.endLine = endLine;
        }
    }

    private int startColumn;
    private int startLine;
    private int endColumn;
    private int endLine;

    private boolean selectionActive;

    public boolean isSelectionActive() {
        return selectionActive;
    }

    public void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
        // A phase of 1 gives the caret an alpha factor of (1 + sin 1) / 2, about 0.92, so it shows
        // clearly right after a move.
        pulsePhase = 1;
    }

    /**
     * While true, touches drag selection handles instead of moving the caret, and drawing paints
     * selection rectangles and handles.
     */
    protected boolean selectionMode;

    private Paint2 selectionPaint;
    private Paint2 highlightPaint;
    protected Paint2 textPaint;
    /**
     * Outlines built at the current size and typeface, keyed by character; draw keeps only the
     * characters drawn in that frame.
     */
    private Map<Character, Path2> glyphCache;

    /**
     * Filled by drawLine during one draw and used at its end to prune glyphCache.
     */
    private Set<Character> usedCharacters;


    /**
     * Caret blink angle in radians; update advances it and wraps it to 0 past 2π.
     */
    private float pulsePhase;
    /**
     * -1 means no flash; startFlash sets 0 and update advances it until it passes 2π.
     */
    private float flashPhase;
    /**
     * Multiplier on text alpha, kept between 0.05 and 1 by adjustOpacity.
     */
    private float opacity;

    public boolean isInvalidated() {
        return invalidated;
    }

    public void setInvalidated(boolean invalidated) {
        this.invalidated = invalidated;
    }

    /**
     * Set by changes of font size, color, typeface, rotation, position or opacity; nothing in this
     * class clears it.
     */
    private boolean invalidated;

    /**
     * Extra gap between lines as a fraction of text size, used by getLineHeight; letterSpacing is
     * pixels added after every character.
     */
    protected float lineSpacing;
    protected float letterSpacing;

    /**
     * Seconds since the last automatic next-word step in update.
     */
    private float caretTimer;

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        this.setInvalidated(true);
    }

    private float rotation;

    public void setFontSize(float sizeInPx) {
        textScale = 1.0f;
        // Glyph paths hold the size they were built at, so the cache is cleared only when the size
        // really changes.
        if (sizeInPx != textPaint.getScaledTextSize()) {
            textPaint.setTextSize(sizeInPx);
            glyphCache.clear();
            this.setInvalidated(true);
        }
    }

    public void setTextColor(int color) {
        if (color != textPaint.getColor()) {
            textPaint.setColor(color);
            this.setInvalidated(true);
        }
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public Paint2 getTextPaint(){
        return textPaint;
    }

    private boolean focused;

    /**
     * Reset to 1 by size, font, opacity and text changes and by draw while focused; update lowers
     * it by elapsed seconds.
     */
    protected float textScale;

    private FontItem style;
    private boolean wrapEnabled;
    private Typeface typeface;

    public TextEditorBase(Context2 ctx) {
        super(ctx);
        this.getContext().getBus().register(this);

        float defaultPadding = this.getContext().getScreen().getDensity();
        selectionPaint = this.getContext().getGraphics().createPaint();
        selectionPaint.setStyle(PaintStyle.FILL);
        // Its alpha is set later: 128 for range fills in drawText, 255 for handles in draw.
        selectionPaint.setColor(ColorUtils.argb(0, 128, 255, 128));

        highlightPaint = this.getContext().getGraphics().createPaint();
        highlightPaint.setStyle(PaintStyle.FILL);
        highlightPaint.setColor(ColorUtils.argb(255, 0, 0, 128));

        textPaint = getContext().getGraphics().createPaint();
        usedCharacters = new HashSet<>();
        glyphCache = new HashMap<>();
        // Base text size is density times defaultFontScale.
        textPaint.setTextSize(defaultPadding * defaultFontScale);
        textPaint.setStyle(PaintStyle.FILL);
        textPaint.setAntiAlias(true);

        pulsePhase = 0;

        flashPhase = -1;
        opacity = 1;
        focused = false;
        // String.split on an empty string yields one empty part, so no newLine call happens and
        // lines ends as one line holding a single space with the cursor at column 0.
        this.replaceText("");

        typeface = getRenderer().loadTypeface(FontSource.ASSET, ctx.getConfig().getDefaultFont());

        FontItem item = new FontItem("DocumentDefault", typeface);
        // style is still null here, so onResult always applies this default font, sets the
        // typeface on textPaint and clears the cache.
        onResult(item);
    }

    public void onResult(FontItem style) {
        // A font equal to the current style is ignored; a different one changes every glyph
        // outline, so the cache is cleared.
        if (this.style == null || !this.style.equals(style)) {
            typeface = style.getTypeface();
            textPaint.setTypeface(typeface);
            this.style = style;
            textScale = 1.0f;
            glyphCache.clear();
            this.setInvalidated(true);
        }
    }

    public FontItem getStyle() {
        return style;
    }

    /**
     * Keys are the words computeWordHighlights marks; the list values are not read in this class.
     */
    protected Map<String, List<String>> highlightWords = new HashMap<>();

    public boolean isWrapEnabled() {
        return wrapEnabled;
    }

    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }

    /**
     * Each buffer is one line without its newline; most methods here read lines.get(0) or the last
     * line and so expect at least one line.
     */
    protected List<StringBuffer> lines;

    public void setFocused(boolean focused) {
        // Gaining focus puts the cursor at the end of the last line; keeping or losing focus
        // leaves it where it is.
        if (!this.focused && focused) {
            setStartLine(lines.size() - 1);
            setStartColumn(getLine(lines.size() - 1).length());
        }
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }


    /**
     * True for a single line whose text trims to nothing, so the starting single-space line counts
     * as empty.
     */
    public boolean isEmpty2() {
        return ((lines.size() <= 1)
                && ((lines.get(0).toString().trim().isEmpty())));
    }


    public void rotate(float rotationDegrees) {
        // Folds the angle back into -180..180: 170 plus 30 gives 200, which becomes -160.
        rotation += rotationDegrees;
        if (rotation > 180) {
            rotation -= 360;
        }
        if (rotation < -180) {
            rotation += 360;
        }
        this.setInvalidated(true);
    }

    public List<StringBuffer> getLines() {
        return lines;
    }

    public void startFlash() {
        flashPhase = 0;
    }


    /**
     * Returns the whole text box size: height is line count times line height, plus the last
     * line's descent, minus the top offset; width is the widest line from measureLineWidth. Two
     * lines of height 40, descent 8 and top offset 12 give 76; both sides are at least 1.
     */
    @Override
    public Size getWidth() {
        Size rect = new Size(0, 0);
        int i = 0;
        for (StringBuffer sb : lines) {
            Rect2 bounds = new Rect2();
            String line = sb.toString();

            rect.setHeight(rect.getHeight() + this.getLineHeight());

            Size lineSize = new Size(0, 0);
            // Empty lines are not measured, so they add height but no width, and an empty last
            // line adds no descent.
            if (line.length() != 0) {
                textPaint.measureText(line, 0, line.length(), bounds);
                lineSize = new Size(this.measureLineWidth(bounds, line), Math.abs(bounds.top) + Math.abs(bounds.bottom));
            }
            if (rect.getWidth() <= lineSize.getWidth()) {
                rect.setWidth(lineSize.getWidth());
            }
            // Add the descent of the last line
            if (i == lines.size() - 1) {
                rect.setHeight(rect.getHeight() + bounds.bottom);
            }
            i++;
        }

        rect.setHeight(rect.getHeight() - getTopOffset());
        if (rect.getHeight() <= 0) {
            rect.setHeight(1);
        }
        if (rect.getWidth() <= 1) {
            rect.setWidth(1);
        }

        return rect;
    }

    /**
     * Gap between the line height and the first line's ascent: line height 40 with bounds top -28
     * gives 12; drawText shifts up by this so the first line's ascent meets the top edge.
     */
    public float getTopOffset() {
        float topOffset = 0;
        if (lines.size() > 0) {
            // Measure the first line
            Rect2 bounds = new Rect2();
            String firstLine = this.getLine(0).toString();
            textPaint.measureText(firstLine, 0, firstLine.length(), bounds);

            // Space between the line height and the ascent of the first line
            float descendOffset = this.getLineHeight() - Math.abs(bounds.top);
            topOffset = descendOffset;

        }
        return topOffset;
    }




    @Override
    public void update(long deltaMillis) {
        // Caret pulse takes about 628 ms per cycle (2π × 100 ms).
        this.pulsePhase += deltaMillis / 100f;
        if (pulsePhase > Math.PI * 2) {
            pulsePhase = 0;
        }
        {
            // At 40 ms per radian a flash lasts about 251 ms before returning to -1.
            if (flashPhase >= 0) {
                flashPhase += deltaMillis / 40f;
                if (flashPhase > Math.PI * 2) {
                    flashPhase = -1;
                }
            }
        }
        {
            this.textScale -= deltaMillis / 1000f;

            this.caretTimer += deltaMillis / 1000f;
            // Every 1.5 s of accumulated time the subclass moves the cursor to the next word and
            // highlights are recomputed.
            if (this.caretTimer > 1.5f) {
                caretTimer = 0;
                this.moveCursorToNextWord();
                this.refreshWordHighlights();
            }
        }
    }

    protected void stopSelecting() {
        // Unlike clearSelectionMode, this also posts STOP_SELECT on the bus.
        selectionMode = false;
        this.getEventBus().post(new EditCommandEvent(EditCommand.STOP_SELECT));
    }

    public void clearSelectionMode() {
        selectionMode = false;
    }

    // Index in the whole text of a column on a line
    private int getFlatIndex(int column, int line) {
        int flatIndex = column;
        for (int i = 0; i < line; i++) {
            int length = this.getLine(i).length() + 1;
            flatIndex += length;
        }
        return flatIndex;
        }

    /**
     * Handle moved by the current drag: 0 start, 1 end, -1 none; set on DOWN and read on MOVE.
     */
    private int dragEnd = -1;

    @Override
    public boolean dispatchTouch(TouchEvent tap) {
        // Make the touch position local
        tap.setTouchX(tap.getTouchX() - this.getKey());
        // getKey() and getTitle() are the x and y this class passes to setPosition; adding the top
        // offset undoes drawText's upward shift so dividing by line height yields the line index.
        // The event is changed in place, so the caller sees local coordinates afterwards.
        tap.setTouchY(tap.getTouchY() - this.getTitle() + this.getTopOffset());

        // Line under the touch
        int tappedLine = (int) (tap.getTouchY() / this.getLineHeight());
        // Touches above or below the text are still consumed; only a TAP there ends selection.
        if (tappedLine < 0 || tappedLine >= lines.size()) {
            if (tap.getType() == GestureType.TAP) {
                this.stopSelecting();
            }
            return true;
        }

        String currentLine = lines.get(tappedLine).toString();

        // Starts at the subclass's x for this line, so a touch left of it keeps column 0.
        float currentX = this.measureString(currentLine);
        int column = 0;

        // Column stays 0 left of the first character
        float offset[] = new float[1];
        if (!(tap.getTouchX() < currentX)) {
            int i = 0;
            for (i = 0; i < currentLine.length(); i++) {
                char c = currentLine.charAt(i);
                textPaint.getTextWidths("" + c, offset);
                // The column is the character whose advance box holds the touch: line start 10,
                // advances 5, touch at 17 falls in 15..20, giving column 1; when no box matches,
                // column becomes the line length.
                if (tap.getTouchX() > currentX && tap.getTouchX() < currentX + offset[0] + letterSpacing) {
                    column = i;
                    break;
                }
                currentX += offset[0] + letterSpacing;
            }
            if (i == currentLine.length()) {column = currentLine.length();}
        }

        // Selection handle dragging
        if (selectionMode) {
            if (tap.getType() == GestureType.DOWN) {
                int startDistance = Math.abs(getStartColumn() - column);
                int endDistance = Math.abs(getEndColumn() - column);
                // DOWN grabs a handle only within one column of it on its own line; when both
                // qualify, the start wins only if strictly nearer: start 4, end 5, touch 5 grabs
                // the end.
                if (getStartLine() == tappedLine && getEndLine() == tappedLine && startDistance <=1 && endDistance <= 1 ) {
                    // Both handles within 1 character on this line, take the nearer one
                    if(startDistance <endDistance){
                        dragEnd = 0; // grab the start
                    }
                    else {
                        dragEnd = 1; // grab the end
                    }
                } else if (getStartLine() == tappedLine && startDistance <= 1) {
                    dragEnd = 0; // grab the start
                } else if (getEndLine() == tappedLine && endDistance <= 1) {
                    dragEnd = 1; // grab the end
                } else {
                    dragEnd = -1;
                }
            } else if (tap.getType() == GestureType.MOVE){
                if (dragEnd == 0) { // Dragging the start
                    // Only move the start if it stays before the end
                    if (tappedLine < getEndLine() || (tappedLine == getEndLine() && column < getEndColumn()) ){
                        setStartLine(tappedLine);
                        setStartColumn(column);
                    }
                } else if (dragEnd == 1) {
                    // Only drag the end if its after the start
                    if (tappedLine > getStartLine() || (tappedLine == getStartLine() && column > getStartColumn()) ){
                        setEndLine(tappedLine);
                        setEndColumn(column);
                    }
                }

                // The range is posted as flat indexes from getFlatIndex, with the end column
                // exclusive as in getSelectedText.
                if (this.isSelectionActive()) {
                    this.getEventBus().post(new SelectionChanged(getFlatIndex(getStartColumn(), getStartLine()), getFlatIndex(getEndColumn(), getEndLine())));
                }
            }
            else if (tap.getType() == GestureType.TAP) {
                this.stopSelecting();
            }
        }
        else{
            // Outside selection mode every gesture moves the caret, but only UP announces its flat
            // position.
            setStartLine(tappedLine);
            setStartColumn(column);

            if (tap.getType() == GestureType.UP) {
                this.getEventBus().post(new SelectionChanged(getFlatIndex(getStartColumn(), getStartLine())));
            }
        }

        return true;
    }

    @Override
    public boolean dispatchEvent(KeyPress type) {
        // Key presses are never consumed here.
        return false;
    }


    private StringBuffer getLastLine() {
        return lines.get(lines.size() - 1);
    }

    protected StringBuffer getLine(int line){
        return lines.get(line);
    }

    /**
     * Joins each line's fragment from start to end with newlines, end column exclusive: lines
     * "hello" and "world", start (0,3), end (1,2) give "lo\nwo"; columns beyond their line make
     * substring throw.
     */
    public String getSelectedText(){
        int line;
        String selectedText = "";
        for(line = getStartLine(); line <= getEndLine(); line ++){
            if(!selectedText.isEmpty())
        {
            selectedText += "\n";
        }

            int startColumn = 0;
            int endColumn = getLine(line).length();

            if(getStartLine() == line) {
                startColumn = getStartColumn();
            }
            if(getEndLine() == line) {
                endColumn = getEndColumn();
            }

            String fragment = getLine(line).substring(startColumn, endColumn);
            selectedText += fragment;
        }
        return selectedText;
    }

    public String getText() {
        // Joins lines with '\n' and adds none at the end, the reverse of setText's split.
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < lines.size(); i++){
            if(i!=0) {
                sb.append('\n');
            }
            sb.append(getLine(i));
        }
        return sb.toString();
    }

    // Unselect text
    public void collapseSelection(boolean includeEnd) {
        // Ensure 0 length
        if (selectionMode ||  includeEnd) {
            // Saves the start, jumps to the end, then steps back with moveCursor(false) until the
            // saved start comes round again, so subclass cursor rules run on every step; the saved
            // start must be reachable going backwards.
            int startLine = getStartLine();
            int startCol = getStartColumn();

            setStartLine(getEndLine());
            setStartColumn(getEndColumn());

            do {
                moveCursor(false);
            }
            while (!(getStartLine() == startLine
                    && getStartColumn() == startCol));
        }
        // STOP_SELECT is posted even when no walk took place.
        stopSelecting();
    }

    public void deselect(){
        // With includeEnd false, the cursor walk runs only in selection mode.
        collapseSelection(false);
    }

    public void scaleFont(float scale) {
        // Glyph paths are built at the current size, so the cache is dropped, and size1 is taken
        // before resizing for recentering.
        glyphCache.clear();
        Size size1 = getWidth();

        // Clamp the font size
        int maxSize = (int) (Math.max(this.getScreenHeight(), this.getScreenWidth()) * 1.25f);
        float newSize = textPaint.getScaledTextSize() * scale;
        if (newSize > maxSize) {
            newSize = maxSize;
        } else if (newSize < 12) {
            newSize = 12;
        }

        textScale = 1;

        // Must run before setTextSize so the ratio uses the old size: 40 to 60 scales letter
        // spacing 2 to 3.
        letterSpacing *= newSize / textPaint.getScaledTextSize();

        textPaint.setTextSize(newSize);
        Size size2 = getWidth();
        // Moves the box by half its growth so its center stays put: width 100 to 140 shifts x left
        // by 20.
        this.setPosition(getKey() - (size2.getWidth() - size1.getWidth()) / 2f, getTitle() - (size2.getHeight() - size1.getHeight()) / 2f);
    }

    /**
     * collapseSelection relies on repeated backward steps reaching an earlier position.
     */
    public abstract void moveCursor(boolean forward);

    protected abstract void moveCursorToNextWord();

    public abstract void newLine();

    public abstract void handleMessage(PropertyEvent event);

    /**
     * Inserts at the start position and advances it by one; with moveCursor true a space also
     * makes the subclass step to the next word and highlights refresh per character, while
     * insertText passes false and refreshes once.
     */
    public void insertChar(char charAt, boolean moveCursor) {
        if(selectionMode){
            deselect();
        }

        getLine(getStartLine()).insert(getStartColumn(), charAt);
        setStartColumn(getStartColumn() + 1);


        if (moveCursor) {
            if(charAt == ' '){
                this.moveCursorToNextWord();
            }

            this.refreshWordHighlights();
        }
    }

    /**
     * Starts at half the first character's width; when another line (compared by content) is wider
     * than this line minus its first character, returns half the difference between this line's
     * width and that wider one, both measured over all but the last character.
     */
    private float getCursorXOffset(StringBuffer s, char c) {
        float centerOffset = 0;

        Rect2 longestRect = new Rect2();
        this.measureSubstring(textPaint, s.toString(), 0, s.length() - 1, longestRect);

        Rect2 singleRect = new Rect2();
        this.measureSubstring(textPaint, s.toString(), 0, 1, singleRect);
        centerOffset = (singleRect.width() / 2f);

        // Look for the longest other line. If there is one longer
        // currentLine, center on that instead
        float differentWidth = 0;
        for (StringBuffer test : lines) {
            // Ignore currentLine
            if (test.equals(s)) {continue;}

            Rect2 testRect = new Rect2();
            this.measureSubstring(textPaint, test.toString(), 0, test.length() - 1, testRect );

            if(testRect.width()> differentWidth) {
                differentWidth = testRect.width();
            }
        }

        // If there is a longer different line, center on that instead
        if ((longestRect.width() - singleRect.width()) < differentWidth
                && differentWidth != 0) {
            centerOffset = (longestRect.width() - differentWidth) / 2f;
        }
        return centerOffset;
    }

    protected abstract float measureString(String text2);
    /**
     * Default width is the summed advances; subclasses may override it.
     */
    protected float measureLineWidth(Rect2 bounds, String line) {
        float total = this.sumCharWidths(line);
        return total;
    }

    /**
     * Each character adds its advance plus letterSpacing, including after the last: advances 10
     * and 12 with spacing 2 give 26.
     */
    protected float sumCharWidths(String line) {
        float[] offset = new float[1];
        float total = 0;
        for(int i = 0; i < line.length(); i++){
            char c = line.charAt(i);
            textPaint.getTextWidths("" + c, offset);
            total +=offset[0] + letterSpacing;
        }
        return total;
    }

    /**
     * Vertical bounds come from the paint's measureText; left and right are replaced by the summed
     * advances of the first end characters, truncated to int, matching how drawLine spaces glyphs.
     * Widths are read from textPaint, not the paint argument.
     */
    protected void measureSubstring(Paint2 text2, String line, int start, int end, Rect2 bounds) {
        text2.measureText(line, start, end, bounds);

        float[] offset = new float[1];
        float total = 0;

        for(int i = 0; i < line.length() && i < end; i++){
            char c = line.charAt(i);
            textPaint.getTextWidths("" + c, offset);
            total +=offset[0] + letterSpacing;
        }

        bounds.left = 0;
        bounds.right = (int)total;
    }

    /**
     * Null or empty lines give false; otherwise true unless a line with different content is
     * wider, each measured over all but its last character.
     */
    protected boolean isLongestLine(StringBuffer charAt) {
        boolean isLongest = false;
        if (charAt != null && charAt.length() > 0) {
            isLongest = true;
            Rect2 longestRect = new Rect2();
            this.measureSubstring(textPaint, charAt.toString(), 0, charAt.length() - 1, longestRect);
            for (StringBuffer other : lines) {
                Rect2 rect = new Rect2();
                this.measureSubstring(textPaint, other.toString(), 0, other.length() - 1, rect);
                if (rect.width() > longestRect.width()) {
                    if (!charAt.equals(other)) {
                        isLongest = false;
                        break;
                    }
                }
            }
        }

        return isLongest;
    }


    /**
     * Unlike replaceText, keeps trailing empty lines: "a\n" gives "a" and "". Only the start
     * position is reset.
     */
    public void setText(String text) {
        lines = new ArrayList<>();

        // Create line breaks in string buffer array
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if(text.charAt(i) !='\n') {
                line.append(text.charAt(i));
            }
            else
            {
                lines.add(line); // end the current line
                line = new StringBuffer();
            }
        }
        //add the last line
        lines.add(line);

        showingPlaceholder = false;

        setStartColumn(0);
        setStartLine(0);

        textScale = 1;

    }

    public void insertText(String text) {
        // A pending selection is collapsed first; each '\n' goes to the subclass's newLine and
        // every other character to insertChar without per-character refresh.
        if(selectionMode){
            deselect();
        }

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                this.newLine();
            } else {
                this.insertChar(text.charAt(i), false);
            }
        }
        this.refreshWordHighlights();
    }

    /**
     * Starts from one line holding a space and inserts at its start. String.split drops
     * trailing empty parts, so "a\n\n" yields a single line.
     */
    public void replaceText(String text) {
        lines = new ArrayList<>();
        lines.add(new StringBuffer(" "));
        setStartLine(0);
        setStartColumn(0);
        String[] split = text.split("\\n");
        int i = 0;
        // newLine runs between parts, never after the last; "ab" alone leaves "ab " with the
        // cursor at column 2.
        for (String line : split) {
            this.insertText(line);
            i++;
            if ((i <= split.length - 1)) {
                this.newLine();
            }
        }
        this.refreshWordHighlights();
    }


    protected void refreshWordHighlights() {
        this.computeWordHighlights();
    }

    protected void computeWordHighlights() {
        // Lines are split on single spaces while index follows each word's start: in "hi bob" with
        // key "bob", index moves from 0 to 3 and columns 3..5 are marked.
        int totalLength = 0;
        for (StringBuffer buffer : lines) {
            totalLength += buffer.length();
        }
        int[] result = new int[totalLength];

        int backTrack = 0;
        for (StringBuffer buffer : lines) {
            String[] words = buffer.toString().split(" ");
            int index = 0;
            for (String word : words) {
                if (highlightWords.get(word) != null) {
                    // Find where the next space is, fill to there
                    int end = buffer.indexOf(" ", index);
                    if (end < 0) {
                        end = buffer.length();
                    }
                    for (int i = index; i < end; i++) {
                        result[backTrack + i] = 1;
                    }
                }
                index = buffer.indexOf(" ", index) + 1;
                if (index < 0) {index = buffer.length();}
            }
            // Line lengths are added without a newline, matching drawIndex, which counts only
            // drawn characters.
            backTrack += buffer.length();
        }
        wordHighlights = result;

    }

    public abstract String recreateSurface() ;

    public void showPlaceholder(){
        // Starts from one empty line instead of replaceText's space line; the flag is set only
        // after all parts are inserted.
        setStartColumn(0);
        setStartLine(0);

        lines = new ArrayList<>();
        lines.add(new StringBuffer(""));
        String[] split = placeholderText.split("\\n");
        int i = 0;
        for (String line : split) {
            this.insertText(line);
            i++;
            if ((i <= split.length - 1)) {
                this.newLine();
            }
        }
        showingPlaceholder = true;
    }

    public void showPlaceholderIfEmpty(){
        // No trimming here, unlike isEmpty2, so a single-space line does not count as empty.
        if(lines.isEmpty()
                || (lines.size() ==1 && lines.get(0).toString().isEmpty())){
            this.showPlaceholder();
        }
    }

    public abstract TextEditorBase copy();

    public abstract boolean canEdit() ;

    public void centerContent(){
        // Puts the box's center on the origin: a 200×80 box lands at (-100, -40).
        this.setPosition(0,0);
        Size size = this.getWidth();
        this.setPosition(-size.getWidth() / 2f, -size.getHeight() / 2f);
    }

    public void translate(float dx, float dy) {
        this.setPosition(getKey() + dx, getTitle() + dy);
        this.setInvalidated(true);
    }

    public void adjustOpacity(float amount) {
        // Clamped to 0.05..1: 0.1 minus 0.2 gives 0.05.
        opacity += amount;
        if (opacity < 0.05f) {
            opacity = 0.05f;
        }
        if (opacity > 1) {
            opacity = 1;
        }
        textScale =1f;

        this.setInvalidated(true);
    }

    public float getLineHeight() {
        // Font spacing plus lineSpacing times text size: 47 + 0.2 × 40 = 55.
        return textPaint.getFontSpacing() + (lineSpacing*textPaint.getScaledTextSize());
    }


    public float getLineSpacing() {
        return lineSpacing;
    }


    /**
     * width is the line's start x and lift its baseline y; each glyph path is built once at the
     * origin and placed by translate, so one path serves every occurrence of that character.
     */
    private void drawLine(Canvas2 render2, int line, String text, float width, float lift, Paint2 paint2) {
        float offset[] = new float[1];
        float tracking = 0;
        int i;
        for (i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            paint2.getTextWidths("" + c, offset);
            Character key = new Character(c);
            usedCharacters.add(key);
            Path2 path;
            if (glyphCache.containsKey(key)) {
                path = glyphCache.get(key);
            } else {
                path = getRenderer().createPath();
                paint2.getTextPath("" + c, 0, 1, 0, 0, path);
                path.close();
                glyphCache.put(key, path);
            }

            render2.save();
            render2.translate(width + tracking, lift);
            render2.drawPath(path, paint2);

            render2.restore();
            float tab = offset[0] + letterSpacing;

            // Highlight matched words
            {
                // The highlight box spans the character's advance and reaches down from the
                // baseline by Node's padding; drawIndex advances even when unfocused so indexes
                // stay aligned.
                if (focused && wordHighlights != null && drawIndex < wordHighlights.length) {
                    boolean shouldDraw = wordHighlights[drawIndex] != 0;
                    if (shouldDraw) {
                        render2.drawRect(width + tracking, lift, width + tracking + tab, lift + this.padding, highlightPaint);
                    }
                }

                drawIndex++;
            }

            if (focused) {
                // Check to see if this character is inside the current selection bounds
                if (selectionMode) {
                    boolean isSelected = false;
                    if (i >= getStartColumn()) {
                        // After start of selection
                        isSelected = true;
                    }
                    if (line > getStartLine()) {
                        // After the start line
                        isSelected = true;
                    }
                    if (line < getStartLine()) {
                        // Before the start line
                        isSelected = false;
                    }

                    if (i >= getEndColumn() && line >= getEndLine()) {
                        // At or after the end of selection
                        isSelected = false;

                    }
                    if (line > getEndLine()) {
                        // After the end line
                        isSelected = false;
                    }
                    if (isSelected) {
                        // Draw selection area
                        render2.drawRect(width + tracking, lift - textPaint.getScaledTextSize(), width + tracking + tab, lift + (textPaint.getFontSpacing() - textPaint.getScaledTextSize()), selectionPaint);
                    }
                }
            }
            tracking += tab;
        }
    }

    public boolean containsPoint2(TouchEvent tap) {
        // Strict comparisons against the unrotated box at its position, so touches on the edges do
        // not count.
        Size size = this.getWidth();
        return tap.getTouchX() > this.getKey()
                && tap.getTouchY() > this.getTitle()
                && tap.getTouchX() < this.getKey() + size.getWidth()
                && tap.getTouchY() < this.getTitle() + size.getHeight();
    }


    public void drawText(Canvas2 render2) {
        // Rotates about the box center, shifts up by the top offset, then moves down one line
        // height before each line, so line k's baseline sits at (k + 1) × line height minus top
        // offset.
        int line = 0;
        float offset = 0;
        selectionPaint.setAlpha(128);
        drawIndex = 0;
            Size size = getWidth();

            render2.translate(size.getWidth() / 2f, size.getHeight() / 2f);
            render2.rotate(rotation);
            render2.translate(-size.getWidth() / 2f, -size.getHeight() / 2f);

            render2.translate(0, -this.getTopOffset());

            for (StringBuffer sb : lines) {
                String s = sb.toString();
                render2.translate(0, this.getLineHeight());
                offset = this.measureString(s);
                this.drawLine(render2, line, s, offset, 0, textPaint);
                line++;
            }
    }


    private Image renderTarget;
    private Size lastSize = new Size(0, 0);
    private void updateRenderTarget() {
        Size size = getWidth();
        // An image needs positive dimensions, so a zero-sized box is skipped.
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {return;}
        boolean sizeChanged = !lastSize.equals(getWidth());

        // Rebuilt only when missing or resized; the old image is recycled first.
        if(renderTarget == null || sizeChanged) {
            lastSize.setWidth(size.getWidth());
            lastSize.setHeight(size.getHeight());


        if(renderTarget != null) {
            renderTarget.recycle();
            }
            renderTarget = getRenderer().createImage((int) size.getWidth(), (int)size.getHeight());
            Canvas2 localCanvas = getRenderer().createCanvas(renderTarget);
            this.drawText(localCanvas);
        }
    }




    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);
        // Cleared before drawText so only characters drawn in this frame survive the prune at the
        // end.
        usedCharacters.clear();
        if (focused) {
            textScale = 1.0f;
        }
        canvas.save();
        if (flashPhase > 0) {
            // Flash alpha follows (1 + cos) / 2 and reaches 0 at phase π, about 126 ms into the
            // flash.
            textPaint.setAlpha((int) (255 * opacity * (1 + Math.cos(flashPhase)) / 2));
        } else {
            textPaint.setAlpha((int) (255 * opacity));
        }
        this.drawText(canvas);



        renderTarget = null;

        canvas.restore();

        // Draw the cursor or the selection handles

        canvas.save();

        Size size = getWidth();

            // Repeats drawText's rotation and shift so the caret and handles line up with the
            // glyphs, starting at the first baseline.
            canvas.translate(size.getWidth() / 2f, size.getHeight() / 2f);
            canvas.rotate(rotation);
            canvas.translate(-size.getWidth() / 2f, -size.getHeight() / 2f);

            canvas.translate(0, this.getLineHeight()-this.getTopOffset());

        // No cursor or selection for list items
        if (focused && !(this instanceof ListItem)) {
            Rect2 bounds = new Rect2();
            // Clamped first so lines.get receives a valid index after edits.
            clampSelection();
            String s = lines.get(getStartLine()).toString();
            float preset = this.measureString(s);
            this.measureSubstring(textPaint, s, 0, getStartColumn(), bounds );
            // Caret x is the line's start x plus the advances of the characters before the column.
            float lineOffset = bounds.right + preset;
            if (selectionMode) {
                selectionPaint.setAlpha(255);

                // Draw the current start handle
                canvas.save();
                // Start handle: a thin bar down from the top of the text and a square of twice the
                // padding centered on its top; the end handle below draws a bar to the left and
                // its square at the bottom.
                canvas.translate(lineOffset, -textPaint.getScaledTextSize() + (getStartLine() * this.getLineHeight()));
                canvas.drawRect(0, 0, padding * 0.5f, textPaint.getFontSpacing(), selectionPaint);
                canvas.drawRect(-padding * 1, -padding*1, padding*1, padding*1, selectionPaint);
                canvas.restore();

                // Draw the current end handle
                s = lines.get(getEndLine()).toString();

                preset = this.measureString(s);
                this.measureSubstring(textPaint, s, 0, getEndColumn(), bounds );

                lineOffset = bounds.right + preset;

                // Applied on the canvas restored after the start handle, so it is relative to the
                // first baseline too.
                canvas.translate(lineOffset, -textPaint.getScaledTextSize() + (getEndLine() * this.getLineHeight()));
                canvas.drawRect(-padding * 0.5f, 0, 0, textPaint.getFontSpacing(), selectionPaint);
                canvas.drawRect(-padding * 1, -padding*1 + textPaint.getFontSpacing(), padding*1, padding*1 + textPaint.getFontSpacing(), selectionPaint);
            } else {
                // This alpha stays on textPaint until the next draw sets it again before drawing
                // text.
                textPaint.setAlpha((int) (opacity * 255 * (1 + Math.sin(pulsePhase)) / 2));
                canvas.translate(lineOffset, -textPaint.getScaledTextSize() + (getStartLine() * this.getLineHeight()));
                canvas.drawRect(0, 0, padding * 0.5f, textPaint.getFontSpacing(), textPaint);
            }
        }

        canvas.restore();

        // Drop cached glyphs that were not drawn
        glyphCache.keySet().retainAll(usedCharacters);
    }

    // Make sure the start and end aren't out of bounds
    private void clampSelection() {
        // Lines are clamped before columns so the column checks read an existing line; each change
        // goes through the setters and so marks the selection active.
        if (this.getStartLine() >= lines.size()) {
            this.setStartLine(lines.size() - 1);
        }
        if (this.getStartLine() < 0) {
            this.setStartLine(0);
        }
        if (this.getStartColumn() > this.getLine(this.getStartLine()).length()) {
            this.setStartColumn(this.getLine(this.getStartLine()).length());
        }
        if (this.getStartColumn() < 0) {
            this.setStartColumn(0);
        }

        if (this.getEndLine() >=  lines.size()) {
            this.setEndLine( lines.size() - 1);
        }
        if (this.getEndLine() < 0) {
            this.setEndLine(0);
        }
        if (this.getEndColumn() > this.getLine(this.getEndLine()).length()) {
            this.setEndColumn(this.getLine(this.getEndLine()).length());
        }
        if (this.getEndColumn() < 0) {
            this.setEndColumn(0);
        }

    }


    // Post analytics info on the font of a saved photo
    public void exportDocument() {
        // style is set by the constructor through onResult; the size reported is the scaled text
        // size.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(
                "EXPORT",
                "Photo saved with font",
                this.style.getFileName(),
                0L);
        Map<String, String> info = new HashMap<>();
        info.put("font name", this.getStyle().getFileName());
        info.put("font size", String.valueOf(this.getTextPaint().getScaledTextSize()));
        analyticsEvent.setProperties(info);

        this.getEventBus().post(analyticsEvent);
    }


}
