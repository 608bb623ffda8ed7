/*
 * Runs the photo canvas: it holds a photo, an optional corner overlay and an ordered list of
 * text-editor items, draws them through a panned, scaled and rotated view, and routes touches
 * either to canvas gestures (select, drag, pinch, rotate, double tap to edit) or to the selected
 * item while it is being edited. Each update eases the pan and view values toward targets, which
 * fit either the photo or the selected item, so drawing and touch conversion read the same
 * smoothed state. Touches are mapped from screen to document coordinates by inverting that view,
 * and then into an item's unrotated frame for hit tests. A character keyboard, a colour toolbar
 * and a context menu are added as children, take events before the canvas and are drawn after the
 * content. Event-bus handlers react to screen size, edit commands, text selection and property
 * messages, and items are drawn in list order with the selected one drawn last.
 */
package com.rallera.app.scene.canvas;

import android.util.Log;

import com.google.common.eventbus.Subscribe;
import com.rallera.app.core.Context2;
import com.rallera.app.events.AnalyticsEvent;
import com.rallera.app.events.AnalyticsEventMessage;
import com.rallera.app.events.EditCommand;
import com.rallera.app.events.EditCommandEvent;
import com.rallera.app.events.EventType;
import com.rallera.app.events.EventType2;
import com.rallera.app.events.KeyPreImeEvent;
import com.rallera.app.events.PropertyEvent;
import com.rallera.app.events.ScreenEvent;
import com.rallera.app.events.SelectionChanged;
import com.rallera.app.core.FontItem;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Geometry;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.ui.keyboard.CharKeyboard;
import com.rallera.ui.keyboard.CharListener;
import com.rallera.ui.keyboard.ContextMenu;
import com.rallera.ui.keyboard.ContextMenuListener;
import com.rallera.text.editor.ListItem;
import com.rallera.text.editor.TextArea;
import com.rallera.text.editor.TextEditorBase;
import com.rallera.ui.input.TouchEvent;
import com.rallera.ui.listener.ColorListener;
import com.rallera.ui.listener.ResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A composite that represents the main canvas and implements all of the related functionality.
 * The canvas renders text elements over a photo.
 */
public class CanvasDocument extends Node implements CharListener, ContextMenuListener, ColorListener, ResultListener {

    /**
     * Source label on the analytics events raised by canvas gestures and font changes.
     */
    public static final String CANVAS_SOURCE = "CANVAS";

    /**
     * Source label on the three analytics events posted by exportStatistics.
     */
    public static final String EXPORT_SOURCE = "EXPORT";

    /**
     * Photo to show in the canvas.
     */
    private Image photo;

    /**
     * Overlay image drawn in the lower right corner of the photo.
     */
    private Image overlay;

    /**
     * A list of text editor elements placed over the photo.
     */
    private List<TextEditorBase> items;

    /**
     * Currently selected text element (if any).
     */
    private TextEditorBase selected;

    /**
     * The panning offset to display the canvas.
     */
    private float panX;

    /**
     * The panning offset to display the canvas.
     */
    private float panY;

    private float viewX;

    /**
     * Vertical counterpart of viewX, eased toward targetY.
     */
    private float viewY;

    /**
     * Smoothed zoom factor eased toward targetScale; drag deltas are divided by it so an item
     * follows the finger at any zoom.
     */
    private float viewScale;

    /**
     * Smoothed view rotation, eased toward targetRotation and applied negated in applyTransform;
     * it shares units with item rotation, which transformTouchToItem treats as degrees.
     */
    private float viewRotation;

    /**
     * Destination values that update sets and the view values chase; they either fit the whole
     * photo or frame the selected item.
     */
    private float targetX = 0.0f;

    private float targetY = 0.0f;

    private float targetScale = 0.0f;

    private float targetRotation = 0.0f;

    /**
     * Whether the selected item is being edited.
     */
    private boolean active = false;

    /**
     * When set, touches only handle double taps.
     */
    private boolean editMode = false;

    /**
     * Whether the content is rendered through the offscreen surface this frame.
     */
    private boolean needsRedraw = false;

    /**
     * Alpha value for toolbar position
     */
    private float toolbarAlpha;

    /**
     * Alpha value for grid rendering.
     */
    private float gridAlpha;

    /**
     * Temporary buffer for rendering.
     */
    private Image surface2;

    /**
     * Paint used for rendering non-text elements.
     */
    private Paint2 fillPaint;

    /**
     * Paint used for drawing the rule of thirds.
     */
    private Paint2 gridPaint;

    /**
     * Half-transparent grey fill for the magnifier frame and its anchor dot in draw.
     */
    private Paint2 shadowPaint;

    /**
     * The touch coordinates.
     */
    private float touchX;

    /**
     * Latest raw screen position of the touch, stored before conversion, because draw centres the
     * magnifier on touchX and touchY in screen pixels.
     */
    private float touchY;

    /**
     * Time of touch hold
     */
    private float holdTime;

    /**
     * Whether a touch point is down.
     */
    private boolean touchDown;

    /**
     * Whether the touch event was dragged.
     */
    private boolean dragged;

    /**
     * Set by update once an active touch has been held for more than 0.25 s; it turns on the
     * magnifier, and on release it hides the context menu for items that are not ListItems.
     */
    private boolean longPressed;

    /**
     * Accumulated drag during the touch event.
     */
    private float moveAccum;

    /**
     * Saved reserve sizes that update copies back into contentWidth and contentHeight whenever the
     * canvas is not active.
     */
    private int baseWidth;

    private int baseHeight;

    /**
     * Pending touch event to process.
     */
    private TouchEvent pendingTouch;

    /**
     * Pending time to select touch event.
     */
    private float pendingDelay;

    /**
     * Whether the view targets should be recalculated.
     */
    private boolean forceRedraw;

    /**
     * Vertical space kept free: getWidth and getFitScale subtract it from the screen height, and
     * panY centres in what remains.
     */
    private float contentWidth;
    /**
     * Horizontal space kept free: getWidth and getFitScale subtract it from the screen width, and
     * panX centres in what remains.
     */
    private float contentHeight;


    /**
     * Surface to hold the background artwork.
     */
    private Image background;

    /**
     * Whether the location change analytics event was already sent.
     */
    private boolean sentLocationHint;

    /**
     * Whether the font size change analytics event was already sent.
     */
    private boolean sentFontHint;

    /**
     * Called on every double tap on a selection before editing starts, so it must be set through
     * setListener before such a tap arrives.
     */
    private Refreshable listener;

    /**
     * Character keyboard child; its characters arrive through onChar, and it is disabled while a
     * ListItem is being edited.
     */
    private CharKeyboard artworkLayer;

    /**
     * Chooses the touch path while active: when true, touches reach the selected item in its
     * rotated frame and the item can still be dragged, scaled and rotated.
     */
    private boolean readOnly;
    /**
     * Delay in seconds that setActive sets to 0.15; update moves the view onto an active item only
     * after it drops below zero.
     */
    private float fadeTimer;
    /**
     * Number of coming updates that jump straight to their targets (speed 1) instead of easing;
     * extendFrames sets it to 5.
     */
    private int keepAliveFrames;
    /**
     * Colour bar child that targets this canvas; update pins it to the bottom of the screen, and
     * its height feeds contentWidth through setToolbarOffset.
     */
    private ColorBarControl toolbar;
    /**
     * Context menu child whose select, copy, cut and paste callbacks arrive in the methods at the
     * end of the class.
     */
    private ContextMenu selectionLayer;

    /**
     * Returns the current selection, or null when there is none; surface2 is not touched.
     */
    public TextEditorBase recreateSurface() {
        return selected;
    }

    /**
     * Constructor.
     * @param context Context of the application.
     * @param background Whether to draw the background artwork.
     * @param readOnly Whether touches are passed straight to the selected item while active.
     */
    public CanvasDocument(Context2 context, boolean background, boolean readOnly) throws IOException {
        super(context);
        // Registers on the event bus so that the @Subscribe methods below receive screen, edit,
        // selection and property events.
        getContext().getEventBus().register(this);
        // Creates the empty item list and clears the selection before any child exists.
        reset();
        this.readOnly = readOnly;

        // Loads the backdrop artwork only when asked to; draw skips drawBackgroundImage while it
        // is null.
        if (background) {
            this.background = getRenderer().loadImage(FontSource.ASSET, "images/OverBackground.png");
        }

        // configure the fill paint
        this.fillPaint = getContext().getGraphics().createPaint();
        this.fillPaint.setStyle(PaintStyle.FILL);
        this.fillPaint.setAntiAlias(true);

        // configure the paint for drawing the grid
        this.gridPaint = getContext().getGraphics().createPaint();
        this.gridPaint.setStyle(PaintStyle.STROKE);
        this.gridPaint.setColor(ColorUtils.WHITE);
        // The grid stroke is half the inherited padding unit, so it scales with the other
        // padding-based sizes.
        this.gridPaint.setStrokeWidth(padding * 0.5f);

        // paint for drawing the magnifier frame.
        this.shadowPaint = getContext().getGraphics().createPaint();
        this.shadowPaint.setStyle(PaintStyle.FILL);
        // Grey at alpha 128 of 255, so content under the magnifier frame shows through.
        this.shadowPaint.setColor(ColorUtils.argb(128, 128, 128, 128));

        artworkLayer = new CharKeyboard(context);
        artworkLayer.setCharListener(this);
        addChild(artworkLayer);

        toolbar = new ColorBarControl(getContext());
        toolbar.setTarget(this);
        addChild(toolbar);

        selectionLayer = new ContextMenu(getContext());
        selectionLayer.setListener(this);
        addChild(selectionLayer);

        // The node is disabled and then each of the three children is enabled, so the children end
        // up enabled whatever disable did to them.
        disable();

        artworkLayer.enable();
        selectionLayer.enable();
        toolbar.enable();
    }

    public CanvasDocument(Context2 context) throws IOException {
        // Defaults to drawing the background artwork and to the non-readOnly touch path.
        this(context, true, false);
    }

    /**
     * Clears the canvas content.
     */
    public void reset() {
        // Clearing the hint flags lets the first drag and the first font scale on the new content
        // post their analytics events again.
        sentLocationHint = false;
        sentFontHint = false;
        // A new list is created instead of clearing the old one, so a list handed out earlier by
        // getItems keeps its items.
        items = new ArrayList<TextEditorBase>();
        selected = null;
    }

    /**
     * Gets the surface to use for rendering the document.
     * @return Surface image. The returned surface will be null unless the document was drawn at least once.
     */
    public Image getSurface() {
        return surface2;
    }

    /**
     * Gets the size of the canvas.
     * @return A size with height and width.
     */
    @Override
    public Size getWidth() {
        // Screen size minus the reserves: contentHeight comes off the width and contentWidth off
        // the height. E.g. a 1080x1920 screen with contentWidth 200 and contentHeight 0 gives
        // 1080x1720.
        return new Size(getScreenWidth() - contentHeight, getScreenHeight() - contentWidth);
    }

    /**
     * Gets whether the canvas is active.
     * @return Whether the selected item is being edited.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Returns the vertical reserve to keep, which is contentWidth plus any height the fitted photo
     * leaves unused, in photo units, capped at 35 padding units. A photo must be set, since its
     * height is read.
     */
    public float getZoom() {
        float zoom = contentWidth;
        // E.g. available height 1720 at fit scale 0.5 is 3440 photo units; with a 2000-high photo
        // the gap is 1440, so zoom is 1440 plus contentWidth, unless 35 padding units is smaller.
        if (((getWidth().getHeight() / getFitScale())- photo.getHeight()) > 1f) {
            zoom = (getWidth().getHeight() / getFitScale()) - photo.getHeight() + contentWidth;
            if (zoom > padding * 35) {
                zoom = padding * 35;
            }
        }

        return zoom;
    }

    @Override
    public void update(long delta) {
        super.update(delta);

        // Pins the toolbar to the bottom edge on layer 1 every frame, so it follows screen size
        // changes without a separate layout pass.
        toolbar.setPositionAndLayer(0, getScreenHeight() - toolbar.getWidth().getHeight(), 1);

        // Easing factor: the share of the remaining distance covered this frame, in proportion to
        // elapsed milliseconds with 200 ms for a full step, capped at 1 so long frames cannot
        // overshoot. E.g. delta 16 gives 0.08.
        float speed = delta / 200.0f;
        if (speed > 1.0f) {
            speed = 1.0f;
        }

        // toolbarAlpha is stepped by delta/300 toward the state given by !active, and gridAlpha
        // toward the state given by not dragging with a finger down.
        toolbarAlpha = Geometry.stepAlpha(!active, delta / 300.0f, toolbarAlpha);
        gridAlpha = Geometry.stepAlpha(!dragged || !touchDown, delta / 300.0f, gridAlpha);

        if (touchDown && active) {
            // Adds held time in seconds while a finger is down on an active item; past 0.25 s the
            // long press starts once and forces an offscreen render, so the magnifier has a fresh
            // surface to sample.
            holdTime += delta / 1000.0f;
            if (holdTime > 0.25f && !longPressed) {
                longPressed = true;
                needsRedraw = true;
            }
        }

        // Targets are recomputed only while forceRedraw is set or a ListItem is selected;
        // forceRedraw is not cleared here, so it stays set until setActive overwrites it.
        if (forceRedraw || selected instanceof ListItem) {
            if (active) {
                // animate to new position
                if (readOnly) {
                    if (!selectionLayer.isEnabled()) {
                        setToolbarOffset(0.0f);
                        setCanvasOffset(0.0f);
                    } else {
                        contentWidth = 0;
                        contentHeight = 0;
                    }
                }

                // Waits for fadeTimer (0.15 s from setActive) to run out before the view moves.
                if (fadeTimer < 0) {
                    if (!readOnly) {
                        // The toolbar is hidden once it is found enabled; for a TextArea the
                        // reserves first shrink to the toolbar height and zero.
                        if (toolbar.isEnabled()) {
                            if (selected instanceof TextArea) {
                                setToolbarOffset(0.0f);
                                setCanvasOffset(0.0f);
                            }
                            toolbar.disable();
                        }

                        // Zoom that fits the item plus a margin of a quarter of the screen, capped
                        // at 1.5 per axis; the smaller axis wins. E.g. width 1080 and item width
                        // 270 give 1080/540 = 2.0, capped to 1.5; height 1720 and item height 430
                        // give 2.0, also capped, so targetScale is 1.5.
                        Size se = selected.getWidth();
                        float scaleX = (getScreenWidth() / (se.getWidth() + (getScreenWidth() / 4)));
                        if (scaleX > 1.5f) {
                            scaleX = 1.5f;
                        }
                        float scaleY = (getWidth().getHeight() / (se.getHeight() + (getWidth().getHeight() / 4.0f)));
                        if (scaleY > 1.5f) {
                            scaleY = 1.5f;
                        }

                        // Targets the negated item centre, since applyTransform translates by the
                        // view offset after panning to the centre of the available area; the view
                        // rotation is set to the item's rotation and applied negated.
                        targetX = - selected.getX() - (se.getWidth() / 2.0f);
                        targetY = - selected.getY() - (se.getHeight() / 2.0f);
                        targetScale = Math.min(scaleX, scaleY);
                        targetRotation = selected.getRotation();
                    } else {
                        // readOnly keeps the whole photo in view: centred, at fit scale, with no
                        // rotation; without a photo targetX and targetY keep their old values.
                        if (photo != null) {
                            targetX = - (photo.getWidth() / 2);
                            targetY = - (photo.getHeight() / 2);
                        }
                        targetScale = getFitScale();
                        targetRotation = 0.0f;
                    }
                } else {
                    fadeTimer -= delta / 1000.0f;
                }
            } else {
                // animate to new position
                if (photo != null) {
                    // When inactive the view always heads back to the fitted and centred photo, if
                    // one is set.
                    targetScale = getFitScale();
                    targetX = - (photo.getWidth() / 2);
                    targetY = - (photo.getHeight() / 2);
                    targetRotation = 0.0f;
                }
            }

            // Leaving edit mode restores the base reserves and brings back the keyboard and the
            // toolbar.
            if (!active) {
                contentWidth = baseWidth;
                contentHeight = baseHeight;
                artworkLayer.enable();
                toolbar.enable();
            }
        }

        // The screen-width check keeps the frames from being used up before a screen size has been
        // stored by draw or onSizeChanged.
        if (keepAliveFrames > 0 && getScreenWidth() != 0) {
            keepAliveFrames--;
            speed = 1.0f;
        }

        // Pan eases toward the centre of the area left after the reserves, and the view values
        // ease toward their targets by the same factor, so all parts of the transform arrive
        // together. E.g. at speed 0.08, panX 0 with a target of 540 moves to 43.2.
        panX += ((getScreenWidth() / 2.0f) - (contentHeight / 2.0f) - panX) * speed;
        panY += ((getScreenHeight() / 2.0f) - (contentWidth / 2.0f) - panY) * speed;
        viewX += (targetX - viewX) * speed;
        viewY += (targetY - viewY) * speed;
        viewScale += (targetScale - viewScale) * speed;
        viewRotation += (targetRotation - viewRotation) * speed;

        // Check if a pending touch event should be selected.
        if (pendingTouch != null) {
            // A queued touch is resolved through selectItemAt once pendingDelay has counted down
            // below zero; double taps clear pendingTouch before that.
            pendingDelay -= delta / 1000.0f;
            if (pendingDelay < 0.0f) {
                selectItemAt(pendingTouch);
                pendingTouch = null;
            }
        }

        // Item updates run only while something is selected; every other item loses focus, and the
        // selection is focused only while active.
        if (selected != null) {
            for (TextEditorBase sr : items) {
                if (sr != selected) {
                    sr.setFocused(false);
                }

                // allow the item to update
                sr.update(delta);
            }
            selected.setFocused(active);
        }
    }

    /**
     * Makes the next five updates, once the screen size is known, jump straight to their targets.
     */
    public void extendFrames() {
        keepAliveFrames = 5;
    }

    /**
     * Get list of items.
     * @return List of text items ({@link TextEditorBase} elements) drawn over the photo.
     */
    public List<TextEditorBase> getItems() {
        return items;
    }

    /**
     * Processes the touch event and attempts to find a selectable object under the event.
     * @param te The touch event position to test.
     */
    private void selectItemAt(TouchEvent te) {
        // Converts the event in place, so the caller's event holds document coordinates
        // afterwards.
        toDocumentCoords(te);

        // Hit-tests in list order and takes the first hit that is not already selected; tapping
        // the selection or empty space keeps the current selection.
        for (TextEditorBase s : items) {
            if (selected != s && hitsItem(s, te)) {
                // An empty previous selection is removed from the list when another item is
                // picked; the loop breaks right after the list changes, so iteration never
                // continues over the changed list.
                if (selected != null && selected.isEmpty2()) {
                    // delete the previously selected item if it is empty
                    items.remove(selected);
                }

                selected = s; // select the item that was hit

                toolbar.setItem(s);

                // move to front
                items.remove(selected);
                // Removing and re-adding moves the item to the end of the list, which is the top
                // of the draw order.
                items.add(selected);

                break;
            }
        }

        // Whatever is selected afterwards flashes, even an unchanged selection, unless readOnly.
        if (selected != null && !readOnly) {
            selected.startFlash();
        }
    }

    @Subscribe
    public void onSizeChanged(ScreenEvent se) {
        // mark canvas dirty
        forceRedraw = true;

        // Any screen event marks the targets for recomputation; only SCREEN_SIZE events also
        // replace the stored screen size, truncated to int.
        if (se.getType() == EventType2.SCREEN_SIZE) {
            // notification of the actual display size
            setScreenWidth((int) se.getSize().getWidth());
            setScreenHeight((int) se.getSize().getHeight());
        }
    }

    @Subscribe
    public void onAnalyticsEvent(AnalyticsEventMessage message) {
        // A NO_KEYBOARD_CHANGE message makes update recompute the view targets.
        if (message.getType() == EventType.NO_KEYBOARD_CHANGE) {
            forceRedraw = true;
        }
    }

    /**
     * Shorthand for setActive with isSmartList false, which also clears forceRedraw.
     */
    public void activate(boolean show) {
        setActive(show, false);
    }

    /**
     * For renderables to trigger showing of the layout elements.
     * @param show Whether the layout should be displayed.
     */
    public void setActive(boolean show, boolean isSmartList) {
        // forceRedraw is overwritten, not only set: passing false stops retargeting in update
        // unless a ListItem is selected, until a screen or keyboard event sets it again.
        forceRedraw = isSmartList;

        // Restarts the 0.15 s delay before update moves the view onto the item.
        fadeTimer = 0.15f;
        active = show;
        holdTime = 0.0f;
        if (active) {
            selectionLayer.enable();
            toolbar.setItem(selected);

            // A ListItem is edited through the character keyboard: the artwork layer is disabled
            // and its height is added to the vertical reserve on top of the toolbar.
            if (selected instanceof ListItem) {
                artworkLayer.disable();
                setToolbarOffset(artworkLayer.getWidth().getHeight());
            }
        } else if (selected != null && selected instanceof TextArea) {
            selected.endEditing();
            if (selected.getText().trim().isEmpty()) {
                onChar(TextEditorBase.placeholderText);
            }
        }
    }

    /**
     * Processes messages from the edit mode.
     * @param em Edit command message to handle.
     */
    @Subscribe
    public void onEditCommand(EditCommandEvent em) {
        switch (em.getCommand()) {
            // Stopping a selection brings the context menu back.
            case STOP_SELECT:
                selectionLayer.enable();
                break;
            // Commits the TextArea edit before leaving edit mode, then posts a KeyPreImeEvent with
            // both flags true.
            case COLORBARCONTROL_DONE:
                if (selected instanceof TextArea) {
                    TextArea selectedText = (TextArea) selected;
                    selectedText.applyEditing();
                }
                activate(false);
                getContext().getEventBus().post(new KeyPreImeEvent(true, true));
                break;
            case COLORBARCONTROL_CANCEL:
                // Removes the item named by the event, not necessarily the selection, and clears
                // the selection; only a cancelled ListItem sets forceRedraw, so only then does
                // update refit the photo and restore the base reserves.
                boolean smartList = em.getItem() instanceof ListItem;
                items.remove(em.getItem());
                selected = null;
                setActive(false, smartList);
                getContext().getEventBus().post(new KeyPreImeEvent(true, true));
                break;
            // ignored messages
            default:
                break;
        }
    }

    @Override
    public void onChar(String last) {
        // Needs a selection. An item that was empty takes the text, is centred on its content and
        // is moved by half the photo size, the same placement that insertItem uses.
        boolean newItem = selected.isEmpty2();
        selected.setText(last);
        if (newItem) {
            selected.centerContent();
            // translate to the center of the photo
            if (photo != null) {
                selected.translate(photo.getWidth() / 2, photo.getHeight() / 2);
            }
        }
    }

    /**
     * Adds a text element to the layout.
     * @param te Text element to add.
     */
    public void addItem(TextEditorBase te) {
        // Appends without selecting, so the new item is drawn above earlier ones.
        items.add(te);
    }

    /**
     * The selection is always cleared, even when a different item is removed.
     */
    public void removeItem(TextEditorBase te) {
        items.remove(te);
        selected = null;
    }

    /**
     * Add a text element to the layout and select it.
     * @param te Text element to select.
     */
    public void insertItem(TextEditorBase te) {
        // A ListItem starts with empty text, its last line loaded into the keyboard and a font
        // size of defaultFontScale times two padding units; a TextArea is prepared by initNewText.
        if (te instanceof ListItem) {
            artworkLayer.setLayout(((ListItem) te).getLastLine());
            te.setText("");
            te.setFontSize(TextEditorBase.defaultFontScale * padding * 2.0f);
        } else if (te instanceof TextArea) {
            TextArea ta = (TextArea) te;
            ta.initNewText();
        }
        te.setTextColor(ColorUtils.WHITE);
        te.centerContent();

        // The new item becomes the selection and the top item; the previous selection is not
        // checked or removed.
        selected = te;
        items.add(selected);

        // translate to the center of the photo
        if (photo != null) {
            selected.translate(photo.getWidth() / 2, photo.getHeight() / 2);
        }
        // Only a ListItem enters edit mode at once; a TextArea waits for a double tap.
        if (te instanceof ListItem) {
            activate(true);
        }
        te.startFlash();
    }

    /**
     * Sets both the saved and the live vertical reserve, which getWidth and getFitScale take off
     * the screen height.
     */
    public void setBaseWidth(int width) {
        baseWidth = width;
        contentWidth = width;
    }

    /**
     * Sets both the saved and the live horizontal reserve, which getWidth and getFitScale take off
     * the screen width.
     */
    public void setBaseHeight(int height) {
        baseHeight = height;
        contentHeight = height;
    }

    /**
     * Processes touch events for the whole canvas.
     * @param te Touch event that occurred.
     */
    @Override
    public boolean dispatchTouch(final TouchEvent te) {
        // Children see the event first; if one of them takes it, the canvas does nothing more and
        // returns false.
        if (super.dispatchTouch(te)) {
            return false;
        }

        // Three paths: active and not readOnly forwards touches to the selection in document
        // coordinates; inactive handles canvas gestures, or only double taps in editMode; active
        // and readOnly forwards touches in the item's rotated frame and still allows drag, scale
        // and rotate.
        if (!active || !readOnly) {
            if (active) {
                // While a ListItem is edited every touch stops here; its input comes through the
                // keyboard child.
                if (selected instanceof ListItem) {
                    return true;
                }

                switch (te.getType()) {
                    case TAP:
                        toDocumentCoords(te);
                        selected.dispatchTouch(te);
                        break;
                    // DOWN stores raw screen coordinates for the magnifier before conversion and
                    // restarts long-press timing; a TextArea also receives the DOWN and has its
                    // selection turned off.
                    case DOWN:
                        touchX = te.getTouchX();
                        touchY = te.getTouchY();
                        touchDown = true;
                        holdTime = 0.0f;
                        longPressed = false;

                        toDocumentCoords(te);
                        if (selected instanceof TextArea) {
                            selected.dispatchTouch(te);
                            TextArea selectedText = (TextArea) selected;
                            selectedText.setSelectionActive(false);
                        }

                        // The next draw goes through surface2, so the magnifier has content to
                        // sample.
                        needsRedraw = true;
                        break;
                    case UP:
                        // UP hides the grid at once; after a long press it takes the context menu
                        // out of edit mode and disables it before the item sees the release.
                        gridAlpha = 0.0f;
                        touchDown = false;
                        if (longPressed) {
                            longPressed = false;
                            if (selectionLayer.isEnabled() && !(selected instanceof ListItem)) {
                                selectionLayer.setEditMode(false);
                                selectionLayer.disable();
                            }
                        }

                        toDocumentCoords(te);
                        selected.dispatchTouch(te);
                        break;
                    case MOVE:
                        // The raw position is kept current so the magnifier follows the finger.
                        touchX = te.getTouchX();
                        touchY = te.getTouchY();
                        toDocumentCoords(te);
                        selected.dispatchTouch(te);
                        break;
                }
                // Every event counts as handled on this path, including types with no case.
                return true;
            }

            // In editMode only double taps act; other gestures fall through and false is returned.
            if (editMode) {
                switch (te.getType()) {
                    case DOUBLE_TAP:
                        // Drops any queued tap, calls the listener, then loads a ListItem's last
                        // line into the keyboard, or starts TextArea editing and posts its text;
                        // any selection that is not a ListItem is cast to TextArea.
                        pendingTouch = null;
                        if (selected != null) {
                            listener.refresh();
                            if (selected instanceof ListItem) {
                                ListItem selectedList = (ListItem) selected;
                                artworkLayer.setLayout(selectedList.getLastLine());
                            } else {
                                TextArea selectedText = (TextArea) selected;
                                selectedText.startEditing();

                                // With more than one item the toolbar leaves enabled mode and its
                                // cancel flag follows whether the item is empty; a single item
                                // turns enabled mode on.
                                if (items.size() > 1) {
                                    toolbar.setEnabledMode(false);
                                    toolbar.setCancelSelected(selected.isEmpty2());
                                } else {
                                    toolbar.setEnabledMode(true);
                                }

                                getContext().getEventBus().post(new KeyPreImeEvent(selected.getText()));
                            }
                            activate(true);
                        }
                        break;
                }
            } else {
                switch (te.getType()) {
                    // DOWN resets the drag distance; UP ends any drag, which lets the grid fade
                    // back.
                    case DOWN:
                        touchDown = true;
                        moveAccum = 0;
                        break;
                    case UP:
                        touchDown = false;
                        dragged = false;
                        break;
                    // A pinch scales the selected font by the event's object X value; the first
                    // change since reset posts one analytics event.
                    case SCALE:
                        if (selected != null) {
                            if (!sentFontHint) {
                                getContext().getEventBus().post(new AnalyticsEvent(CANVAS_SOURCE, "Changed font size", "Changed font size", 0));
                                sentFontHint = true;
                            }
                            selected.scaleFont(te.getObjectX());
                        }
                        return true;
                    case ROTATE:
                        if (selected != null) {
                            selected.rotate(te.getRadius());
                        }
                        return true;
                    case MOVE:
                        if (touchDown) {
                            // Drag distance adds up the absolute deltas in padding units; past one
                            // unit the item follows the finger, with deltas negated and divided by
                            // viewScale. E.g. deltas (-12, 4) with padding 8 add 2.0, and at
                            // viewScale 2 move the item by (6, -2).
                            moveAccum += (Math.abs(te.getStartX()) + Math.abs(te.getStartY())) / padding;

                            if (selected != null && moveAccum > 1.0f) {
                                dragged = true;
                                touchDown = true;
                                // Movement is applied only once a screen size is known; the first
                                // move since reset posts an analytics event.
                                if (getScreenHeight() > 0 && getScreenWidth() > 0) {
                                    if (!sentLocationHint) {
                                        getContext().getEventBus().post(new AnalyticsEvent(CANVAS_SOURCE, "Changed location", "Changed location", 0));
                                        sentLocationHint = true;
                                    }
                                    selected.translate(-te.getStartX() / viewScale, -te.getStartY() / viewScale);
                                    return true;
                                }
                            }
                        }
                        break;
                    case DOUBLE_TAP:
                        // Same double-tap handling as the editMode path.
                        pendingTouch = null;
                        if (selected != null) {
                            listener.refresh();
                            if (selected instanceof ListItem) {
                                ListItem selectedList = (ListItem) selected;
                                artworkLayer.setLayout(selectedList.getLastLine());
                            } else {
                                TextArea selectedText = (TextArea) selected;
                                selectedText.startEditing();

                                if (items.size() > 1) {
                                    toolbar.setEnabledMode(false);
                                    toolbar.setCancelSelected(selected.isEmpty2());
                                } else {
                                    toolbar.setEnabledMode(true);
                                }

                                getContext().getEventBus().post(new KeyPreImeEvent(selected.getText()));
                            }
                            activate(true);
                        }
                        break;
                    // A confirmed single tap selects an item under the finger through
                    // selectItemAt.
                    case SINGLE_TAP_CONFIRMED:
                        selectItemAt(te);
                        break;
                }
            }
        } else {
            switch (te.getType()) {
                // The event is converted to document coordinates and then into the selected item's
                // unrotated frame before the item sees it.
                case TAP:
                    // pass the touch to the selected item
                    toDocumentCoords(te);
                    if (selected != null) {
                        transformTouchToItem(selected, te);
                    }
                    selected.dispatchTouch(te);
                    break;
                case DOWN:
                    touchDown = true;
                    moveAccum = 0;
                    touchX = te.getTouchX();
                    touchY = te.getTouchY();
                    holdTime = 0.0f;
                    longPressed = false;

                    toDocumentCoords(te);
                    if (selected != null) {
                        transformTouchToItem(selected, te);
                    }

                    if (selected instanceof TextArea) {
                        selected.dispatchTouch(te);
                        TextArea selectedText = (TextArea) selected;
                        selectedText.setSelectionActive(false);
                    }

                    needsRedraw = true;
                    break;
                case UP:
                    touchDown = false;
                    dragged = false;
                    if (longPressed) {
                        longPressed = false;
                        if (selectionLayer.isEnabled() && !(selected instanceof ListItem)) {
                            selectionLayer.setEditMode(false);
                            selectionLayer.disable();
                        }
                    }

                    toDocumentCoords(te);
                    if (selected != null) {
                        transformTouchToItem(selected, te);
                    }
                    selected.dispatchTouch(te);
                    break;
                // Scale and rotate reset the hold timer so a pinch cannot become a long press;
                // this path posts no analytics.
                case SCALE:
                    holdTime = 0.0f;
                    if (selected != null) {
                        selected.scaleFont(te.getObjectX());
                    }
                    return true;
                case ROTATE:
                    holdTime = 0.0f;
                    if (selected != null) {
                        selected.rotate(te.getRadius());
                    }
                    return true;
                case MOVE:
                    holdTime = 0.0f;
                    touchX = te.getTouchX();
                    touchY = te.getTouchY();
                    if (touchDown) {
                        // Without a long press, the item is dragged as on the inactive path when
                        // the menu is enabled or not selecting; otherwise the move goes to the
                        // item in its own frame.
                        if ((selectionLayer.isEnabled() || !selectionLayer.isSelecting()) && !longPressed) {
                            moveAccum += (Math.abs(te.getStartX()) + Math.abs(te.getStartY())) / padding;

                            if (selected != null && moveAccum > 1.0f) {
                                dragged = true;
                                touchDown = true;
                                if (getScreenHeight() > 0 && getScreenWidth() > 0) {
                                    selected.translate(-te.getStartX() / viewScale, -te.getStartY() / viewScale);
                                    return true;
                                }
                            }
                        } else {
                            toDocumentCoords(te);
                            if (selected != null) {
                                transformTouchToItem(selected, te);
                            }
                            selected.dispatchTouch(te);
                        }
                    }
                    break;
            }
        }

        return false;
    }

    @Subscribe
    public void onItemEvent(PropertyEvent ie) {
        // Property events reach only a selected TextArea, whether or not the canvas is active.
        if (selected != null && selected instanceof TextArea) {
            TextArea se = (TextArea) selected;
            se.handleMessage(ie);
        }
    }

    /**
     * Convert touch coordinates (view) to the layout coordinates.
     * @param te Touch event to modify.
     */
    private void toDocumentCoords(TouchEvent te) {
        // Inverts the view: subtract the centre of the available area, divide by viewScale,
        // subtract the view offset. E.g. touch (740, 960) in a 1080x1720 area at viewScale 0.5
        // with view offset (-500, -800) gives (200/0.5+500, 100/0.5+800) = (900, 1000).
        float layoutX = te.getTouchX();
        float layoutY = te.getTouchY();
        // center the view at the origin
        layoutX -= getWidth().getWidth() / 2;
        layoutY -= getWidth().getHeight() / 2;

        // scale by the inverse of the zoom
        layoutX /= viewScale;
        layoutY /= viewScale;

        layoutX -= viewX;
        layoutY -= viewY;

        te.setTouchX(layoutX);
        te.setTouchY(layoutY);
    }

    /**
     * Tests if the coordinates hit any item on the canvas.
     * @param te Touch event to test.
     * @return True if the touch event overlapped an item.
     */
    public boolean hitsAnyItem(final TouchEvent te) {
        // Saves the screen coordinates so the event is handed back unchanged whether or not a hit
        // is found; the selected item counts too.
        float savedTouchX = te.getTouchX();
        float savedTouchY = te.getTouchY();

        // Convert from view to document coordinates
        toDocumentCoords(te);

        for (TextEditorBase item : getItems()) {
            if (hitsItem(item, te)) {
                te.setTouchX(savedTouchX);
                te.setTouchY(savedTouchY);
                return true;
            }
        }

        te.setTouchX(savedTouchX);
        te.setTouchY(savedTouchY);
        return false;
    }

    /**
     * Transforms a touch event to cater for the rotation matrix applied to the component.
     * @param item Component to apply translation to
     * @param te Touch event being tested
     */
    public void transformTouchToItem(final TextEditorBase item, final TouchEvent te) {
        // Rotates the point about the item's centre by the negated item rotation, so
        // containsPoint2 can test an unrotated box; a null item leaves the event as it is. E.g. an
        // item at (100,100) sized 200x100 and rotated 90 has centre (200,150); touch (200,250)
        // maps to (300,150).
        if (item == null) {
            return;
        }

        Size s = item.getWidth();

        float relTouchX = te.getTouchX() - item.getX() - (s.getWidth() / 2.0f);
        float relTouchY = te.getTouchY() - item.getY() - (s.getHeight() / 2.0f);

        float rx = ((float) Math.cos(Math.toRadians(-item.getRotation())) * relTouchX) - ((float) Math.sin(Math.toRadians(-item.getRotation())) * relTouchY);
        float ry = ((float) Math.sin(Math.toRadians(-item.getRotation())) * relTouchX) + ((float) Math.cos(Math.toRadians(-item.getRotation())) * relTouchY);

        te.setTouchX(rx + item.getX() + (s.getWidth() / 2.0f));
        te.setTouchY(ry + item.getY() + (s.getHeight() / 2.0f));
    }

    /**
     * Tests if the given touch coordinates apply to the item.
     * @param item Item to test touch event against
     * @param te Touch event to test
     * @return True if the touch event hits the item.
     */
    public boolean hitsItem(TextEditorBase item, TouchEvent te) {
        // Tests in the item's frame, then restores the coordinates so the caller's event is left
        // as it was; a null item never hits.
        if (item == null) {
            return false;
        }
        item.getWidth();

        float tx = te.getTouchX();
        float ty = te.getTouchY();
        transformTouchToItem(item, te);
        boolean res = item.containsPoint2(te);
        te.setTouchX(tx);
        te.setTouchY(ty);

        return res;
    }

    @Subscribe
    public void onTextInput(final SelectionChanged cse) {
        // Selection changes reach a selected TextArea only while active, and the toolbar's cancel
        // flag follows whether the reported text is empty.
        if (selected != null && selected instanceof TextArea && isActive()) {
            TextArea te = (TextArea) selected;
            te.onSelectionChanged(cse);
            toolbar.setCancelSelected(cse.getText().isEmpty());
        }
    }

    /**
     * Set the photo to use as a background.
     */
    public void setPhoto(Image newPhoto) {
        Log.d("OverDocument", "Setting working photo");
        // A new photo recentres every item on it and snaps the pan and view offsets to the fitted
        // position at once, leaving only the scale to ease; a null photo keeps the item positions
        // and the view.
        forceRedraw = true;
        photo = newPhoto;
        if (photo != null) {
            for (TextEditorBase item : items) {
                item.setPosition((photo.getWidth() / 2) - (item.getWidth().getWidth() / 2), (photo.getHeight() / 2) - (item.getWidth().getHeight() / 2));
            }

            panX = (getScreenWidth() / 2.0f) - (contentHeight / 2.0f);
            panY = (getScreenHeight() / 2.0f) - (contentWidth / 2.0f);
            viewX = - (photo.getWidth() / 2);
            viewY = - (photo.getHeight() / 2);
            targetScale = getFitScale();
        }
    }

    /**
     * Gets the scale the photo must be to fit within the canvas.
     * @return Scaling factor to fit the photo.
     */
    public float getFitScale() {
        // Fits the photo to the available width, or to the available height if it would be too
        // tall. E.g. 1080x1720 and a 2000x4000 photo: 1080/2000 = 0.54 makes it 2160 high, above
        // 1720, so min(0.54, 0.43) = 0.43. Without a photo the scale is 1.
        float scale = 1.0f;
        if (photo != null) {
            scale = (getScreenWidth() - contentHeight) / photo.getWidth();
            if (photo.getHeight() * scale > getScreenHeight() - contentWidth) {
                scale = Math.min(scale, getWidth().getHeight() / photo.getHeight());
            }
        }
        return scale;
    }

    /**
     * Draws in document units under the view transform; a photo must be set even when overlayText
     * is given, since its size is read.
     */
    public void drawPhoto(Image overlayText, Canvas2 vcanvas) {
        fillPaint.setColor(ColorUtils.WHITE);

        // An overlayText image takes the photo's place and is drawn at the photo's size.
        if (overlayText != null) {
            vcanvas.drawImage(overlayText, photo.getWidth(), photo.getHeight());
        } else {
            vcanvas.drawImageAt(photo, 0, 0, fillPaint);
        }

        // The thirds grid steps a third of the photo size until the edge, at alpha up to 128. E.g.
        // a 900-wide photo gets vertical lines at 300 and 600.
        if (gridAlpha > 0) {
            // draw thirds grid
            gridPaint.setAlpha((int) (gridAlpha * 128.0f));
            float x = photo.getWidth() / 3.0f;
            float s = x;
            while (x < photo.getWidth()) {
                vcanvas.drawLine(x, 0, x, photo.getHeight(), gridPaint);
                x += s;
            }

            float y = photo.getHeight() / 3.0f;
            s = y;
            while (y < photo.getHeight()) {
                vcanvas.drawLine(0, y, photo.getWidth(), y, gridPaint);
                y += s;
            }
        }

        if (overlay != null) {
            // render the overlay in the lower right very lightly
            float ar = (float) overlay.getWidth() / (float) overlay.getHeight();

            // The overlay is 23% of the photo width and keeps its aspect ratio; the two-padding
            // margin is divided by viewScale so it stays the same on screen. E.g. photo width 2000
            // and overlay 400x100: size 115, drawn 460x115 at alpha 96.
            float size = (photo.getWidth() / 100.0f) * 23.0f / ar;
            float margin = (padding * 2) / viewScale;

            vcanvas.save();
            vcanvas.translate(photo.getWidth() - (int) (size * ar) - margin, photo.getHeight() - (int) size - margin);
            vcanvas.drawImageWithAlpha(overlay, (int) (size * ar), (int) size, Math.round(255.0f * 0.375f));
            vcanvas.restore();
        }
    }

    /**
     * The vertical reserve becomes the toolbar height plus the offset.
     */
    public void setToolbarOffset(float offset) {
        contentWidth = toolbar.getWidth().getHeight() + offset;
    }

    /**
     * The horizontal reserve becomes the offset alone.
     */
    public void setCanvasOffset(float offset) {
        contentHeight = offset;
    }

    private void drawBackgroundImage(Canvas2 vcanvas) {
        // Fills with dark grey, then draws the artwork at 0.4 of scaledMinSide wide, with its
        // height from its aspect ratio, translated by the Geometry helpers to centre it for
        // portrait or landscape.
        vcanvas.drawColor(ColorUtils.rgb(0x21, 0x22, 0x21));

        vcanvas.save();
        float ar = (float) background.getHeight() / (float) background.getWidth();
        float w1 = Geometry.scaledMinSide(vcanvas, 0.4f);
        float h1 = ar * Geometry.scaledMinSide(vcanvas, 0.4f);

        if (Geometry.isPortrait(vcanvas)) {
            vcanvas.translate(Geometry.scaledMinSide(vcanvas, 0.5f) - (w1 / 2),
                    Geometry.scaledMinSide(vcanvas, Geometry.getAspectRatio(vcanvas) / 2) - (h1 / 2));
        } else {
            vcanvas.translate(Geometry.scaledMinSide(vcanvas, Geometry.getAspectRatio(vcanvas) / 2) - (w1 / 2),
                    Geometry.scaledMinSide(vcanvas, 0.5f) - (h1 / 2));
        }

        vcanvas.drawImage(background, (int) w1, (int) h1);
        vcanvas.restore();
    }

    /**
     * Draws the canvas.
     * @param canvas Canvas to draw to.
     */
    @Override
    public synchronized void draw(Canvas2 canvas) {
        // The screen size comes from the canvas on every frame; getWidth, getFitScale and the pan
        // targets read it.
        setScreenWidth(canvas.getWidth());
        setScreenHeight(canvas.getHeight());

        // recreate the surface if the canvas has changed size
        if (surface2 == null || surface2.getWidth() != canvas.getWidth() || surface2.getHeight() != canvas.getHeight()) {
            // surface2 is rebuilt to the canvas size, and the old one is recycled first.
            if (surface2 != null) {
                surface2.recycle();
            }

            surface2 = getRenderer().createImage(canvas.getWidth(), canvas.getHeight());
            surface2.setHasAlpha(true);
        }

        Canvas2 vcanvas;

        canvas.save();

        // An active TextArea selection asks for one offscreen render, then the flag is cleared so
        // the request fires once.
        if (selected != null && selected instanceof TextArea) {
            TextArea selectedText = (TextArea) selected;
            if (selectedText.isSelectionActive()) {
                needsRedraw = true;
                selectedText.setSelectionActive(false);
            }
        }

        // When redrawing, content goes into a cleared surface2 that is then copied to the screen;
        // otherwise it goes straight to the screen and surface2 keeps the last offscreen frame.
        if (needsRedraw) {
            vcanvas = getRenderer().createCanvas(surface2);
            vcanvas.clear();
        } else {
            vcanvas = canvas;
        }

        if (background != null) {
            drawBackgroundImage(vcanvas);
        }

        drawContent(null, vcanvas, viewScale, true);

        canvas.restore();

        // Copies the offscreen frame to the screen before the magnifier samples it.
        if (needsRedraw) {
            canvas.drawImageAt(surface2, 0, 0, null);
        }

        // clear redraw flag before drawing overlays
        needsRedraw = false;

        // While an active item that is not a ListItem is long-pressed, a square of 8 padding units
        // around the touch is copied from surface2 to a box 9 units higher, with a one-unit frame
        // and a dot at the lifted point. E.g. padding 10 at (500,800): source (420,720)-(580,880),
        // destination (420,630)-(580,790).
        if (isActive() && longPressed && !(selected instanceof ListItem)) {
            int sourceSize = (int) (padding * 8);
            int size = (int) (padding * 9);
            float s = padding * 1.0f;

            Rect2 src = new Rect2((int) touchX - sourceSize, (int) touchY - sourceSize, (int) touchX + sourceSize, (int) touchY + sourceSize);
            // Only the source is clamped to the surface, so near an edge a smaller source is
            // stretched over the full destination.
            if (src.left < 0) {
                src.left = 0;
            }
            if (src.top < 0) {
                src.top = 0;
            }
            if (src.right > surface2.getWidth()) {
                src.right = surface2.getWidth();
            }
            if (src.bottom > surface2.getHeight()) {
                src.bottom = surface2.getHeight();
            }

            Rect2 dest = new Rect2((int) touchX - sourceSize, (int) touchY - sourceSize - size, (int) touchX + sourceSize, (int) touchY + sourceSize - size);

            canvas.drawRect(dest.left - s, dest.top - s, dest.right + s, dest.bottom + s, shadowPaint);

            // draw the source content over the top of the layout
            canvas.drawImageRect(getSurface(), src, dest, null);

            // draw the anchor
            canvas.drawCircle(touchX, touchY - size, sourceSize / 8.0f, shadowPaint);
        }
    }

    private void applyTransform(Canvas2 vcanvas, float scale, boolean allowPan) {
        // Scale first, then the pan divided by scale so it counts in screen pixels, then the
        // rotation, then the view offset in document units; without allowPan only the scale is
        // applied.
        vcanvas.scale(scale, scale);
        if (allowPan) {
            vcanvas.translate(panX / scale, panY / scale);
            vcanvas.rotate(-viewRotation);

            vcanvas.translate(viewX, viewY);
        }
    }

    public void exportStatistics() {
        // Posts three events: TextArea fonts, ListItem artwork, and ListItem artwork name mapped
        // to its text. Each map keeps one value per key, so only the last item's name survives
        // under "font" or "artwork"; unselected items get exportDocument while being scanned.
        AnalyticsEvent exportFont = new AnalyticsEvent(EXPORT_SOURCE, "Exported an image with font", "", 0);
        Map<String, String> params = new HashMap<String, String>();

        for (TextEditorBase item : items) {
            if (item instanceof TextArea) {
                TextArea ta = (TextArea) item;
                params.put("font", ta.getStyle().getFileName());
                if (item != selected) {
                    item.exportDocument();
                }
            }
        }
        exportFont.setParams(params);
        getEventBus().post(exportFont);

        AnalyticsEvent exportLayer = new AnalyticsEvent(EXPORT_SOURCE, "Exported an image with artwork", "", 0);
        params = new HashMap<String, String>();

        for (TextEditorBase item : items) {
            if (item instanceof ListItem) {
                ListItem layer = (ListItem) item;
                params.put("artwork", layer.getStyle().getFileName());
                if (item != selected) {
                    item.exportDocument();
                }
            }
        }
        exportLayer.setParams(params);
        getEventBus().post(exportLayer);

        AnalyticsEvent exportExport = new AnalyticsEvent(EXPORT_SOURCE, "Exported an image with artwork character", "", 0);
        params = new HashMap<String, String>();

        for (TextEditorBase item : items) {
            if (item instanceof ListItem) {
                ListItem layer = (ListItem) item;
                params.put(layer.getStyle().getFileName(), layer.getText());
                if (item != selected) {
                    item.exportDocument();
                }
            }
        }
        exportExport.setParams(params);
        getEventBus().post(exportExport);
    }

    /**
     * Draws only the image content (background and text elements) of the document.
     * @param overlayText Optional image (showing text painted over the photo). If non-null then this is drawn instead of the background.
     * @param vcanvas Canvas to draw to
     * @param scale Scaling factor to apply to the image contents (e.g. for zooming a view)
     * @param allowPan True if panning should be applied during drawing.
     */
    public synchronized void drawContent(Image overlayText, Canvas2 vcanvas, float scale, boolean allowPan) {
        // The outer save that the final restore matches; it also undoes the applyTransform used
        // for the selection below.
        vcanvas.save();

        float oldPanX = 0, oldPanY = 0;

        // For export the pan moves to the centre of the target canvas and is restored at the end,
        // so the live view keeps its place.
        if (overlayText != null) {
            oldPanX = panX;
            oldPanY = panY;

            // center the content on the canvas
            panX = vcanvas.getWidth() / 2.0f;
            panY = vcanvas.getHeight() / 2.0f;
        }

        // create a clip for the photo
        if (overlayText == null && photo != null) {
            // The photo rectangle's bounds under the view transform are taken inside a save and
            // restore, then clipped in the outer state so drawing outside the photo is cut off;
            // export skips the clip.
            vcanvas.save();
            applyTransform(vcanvas, scale, allowPan);

            Rect2 photoClip = vcanvas.transformBounds(new Rect2(0, 0, photo.getWidth(), photo.getHeight()));

            vcanvas.restore();
            vcanvas.clipRect(photoClip);
        }

        // apply the transform for the content inside the photo view
        vcanvas.save();
        // The photo is drawn whenever one is set, with or without overlayText.
        applyTransform(vcanvas, scale, allowPan);

        // draw the content of the canvas
        if (photo != null && overlayText != null) {
            drawPhoto(overlayText, vcanvas);
        } else if (photo != null) {
            drawPhoto(overlayText, vcanvas);
        }

        vcanvas.restore();

        // draw the text elements separately
        vcanvas.save();

        // apply transform again.
        applyTransform(vcanvas, scale, allowPan);

        // draw the unselected text elements
        for (TextEditorBase item : items) {
            // Each unselected item is drawn in its own save and restore, so one item's canvas
            // state cannot leak into the next.
            vcanvas.save();

            if (item != selected) {
                item.draw(vcanvas);
            }

            vcanvas.restore();
        }

        vcanvas.restore();

        // The selection is drawn last, above all other items, under a fresh transform.
        applyTransform(vcanvas, scale, allowPan);
        if (selected != null) {
            selected.draw(vcanvas);
        }

        if (overlayText != null) {
            // restore pan settings
            panX = oldPanX;
            panY = oldPanY;
        }

        vcanvas.restore();

        // Controls are drawn only for on-screen rendering, and the toolbar and menu are placed at
        // the bottom of the available area.
        if (overlayText == null) {
            vcanvas.save();
            // draw controls
            artworkLayer.draw(vcanvas);
            vcanvas.restore();

            vcanvas.save();
            toolbar.setPosition(0, getWidth().getHeight());
            toolbar.draw(vcanvas);
            vcanvas.restore();

            vcanvas.save();
            selectionLayer.setPosition(0, getWidth().getHeight());
            selectionLayer.draw(vcanvas);
            vcanvas.restore();
        }
    }

    /**
     * True only when the list exists, is not empty and its first entry is not null.
     */
    public boolean hasItems() {
        return getItems() != null && !getItems().isEmpty() && getItems().get(0) != null;
    }

    public Image getPhoto() {
        return photo;
    }

    public Image getOverlay() {
        return overlay;
    }

    public void setOverlay(Image overlay) {
        this.overlay = overlay;
    }

    /**
     * When true, an inactive canvas ignores every gesture except double taps.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    /**
     * Notification of selected font.
     * @param selectedFont Selected font.
     */
    @Override
    public void onResult(final FontItem selectedFont) {
        // Requires a selection that is not a list item.
        if (selected != null && !(selected instanceof ListItem)) {
            // A font choice applies only to a selection that is not a ListItem, and posts an
            // analytics event with the font file name.
            selected.onResult(selectedFont);
            getContext().getEventBus().post(new AnalyticsEvent(CANVAS_SOURCE, "Changed font", selectedFont.getFileName(), 0));
        }
    }

    @Override
    public void onColorChanged(int color) {
        // A colour change applies to any selected item; without a selection it is dropped.
        if (selected != null) {
            selected.setTextColor(color);
        }
    }

    @Override
    public void onSelect() {
        // Posts EDIT_SELECT, then re-enables the menu for a TextArea that reports it cannot edit.
        getEventBus().post(new EditCommandEvent(EditCommand.EDIT_SELECT));
        if (selected instanceof TextArea) {
            TextArea selectedText = (TextArea) selected;
            if (!selectedText.canEdit()) {
                selectionLayer.enable();
            }
        }
    }

    @Override
    public void onSelectAll() {
        getEventBus().post(new EditCommandEvent(EditCommand.EDIT_SELECT_ALL));
        if (selected instanceof TextArea) {
            TextArea selectedText = (TextArea) selected;
            if (!selectedText.canEdit()) {
                selectionLayer.enable();
            }
        }
    }

    @Override
    public void onCopy() {
        // Copy, cut and paste are only posted as edit commands on the event bus.
        getEventBus().post(new EditCommandEvent(EditCommand.COPY_SELECTED));
    }

    @Override
    public void onCut() {
        getEventBus().post(new EditCommandEvent(EditCommand.CUT_SELECTED));
    }

    @Override
    public void onPaste() {
        getEventBus().post(new EditCommandEvent(EditCommand.PASTE));
    }

    /**
     * True as soon as any item reports itself selectable; false for an empty list.
     */
    public boolean hasSelectableItem() {
        for (TextEditorBase te : items) {
            if (te.isSelectable()) {
                return true;
            }
        }

        return false;
    }
}
