/*
 * Keeps a list of text and character layers over a working photo and shows them through a view
 * whose pan, zoom and rotation ease toward target values on each update call. Touches reach
 * hitTest only when no child panel takes them. There mapTouch turns screen points into photo
 * space, and transformTouchToLayer undoes a layer's rotation, before the canvas selects, drags,
 * scales or rotates the selected layer or passes the touch on to it. The draw method paints the
 * grid background, the photo, the unselected layers and then the selected layer on top. It
 * sometimes goes through a back buffer that the long-press magnifier samples. setEditing, the
 * event-bus handlers and the inset setters change the shared flags and insets that update reads to
 * recompute its targets.
 */
package com.rallera.document.canvas;

import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.rallera.engine.app.ConfigModule;
import com.rallera.core.util.FontEntry;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Element2;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;
import com.rallera.text.element.CharItem;
import com.rallera.text.element.TextElement;
import com.rallera.text.element.TextItem;
import com.rallera.touch.listener.FontChoiceListener;
import com.rallera.touch.model.GestureTransform;
import com.rallera.ui.event.TextSelection;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.EditAction;
import com.rallera.ui.event.EditEvent;
import com.rallera.ui.event.KeyboardState;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.ui.event.KeyboardRequest;
import com.rallera.ui.event.SpellingResult;
import com.rallera.ui.knob.KnobListener;
import com.rallera.ui.text.EditMenu;
import com.rallera.ui.text.EditMenuListener;
import com.rallera.ui.text.TextListener;
import com.rallera.ui.text.TextPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.google.common.eventbus.Subscribe;

public class DocumentCanvas extends Element2 implements PaletteCallback, TextListener, EditMenuListener, KnobListener, FontChoiceListener {

    /**
     * Source tags for posted TrackingEvents: CANVAS_SOURCE marks edits made on the canvas,
     * EXPORT_SOURCE marks the metadata posted by exportAll.
     */
    public static final String CANVAS_SOURCE = "CANVAS";
    public static final String EXPORT_SOURCE = "EXPORT";
    /**
     * Screen point that applyTransform moves the scene origin to. update eases it toward the
     * centre of the area the insets leave free, and renderScene swaps it out during an export
     * render.
     */
    private float viewCenterX;
    /**
     * Set on DOWN and cleared on UP; a MOVE only drags a layer while this is set.
     */
    private boolean touchDown;
    private float viewCenterY;
    /**
     * Set once a drag passes the slop threshold; update keeps gridLines still only while a drag is
     * under way.
     */
    private boolean touchMoved;

    /**
     * Raw screen coordinates of the last DOWN or MOVE while editing, used as the centre of the
     * magnifier.
     */
    private float touchX;
    private float touchY;
    /**
     * A gesture queued for selectAt, which update runs once pendingTimer falls below zero; a
     * double tap clears it so a queued selection doesn't fire after editing opens.
     */
    private GestureTransform pendingGesture;
    private float pendingTimer;

    private EditMenu editMenu;
    private ColourPalette palette;
    /**
     * Seconds left before update computes the fit-to-layer zoom; setEditing sets it to 0.15.
     */
    private float selectionCooldown;
    /**
     * Asks update to recompute its view targets; set by new photos, by screen and keyboard events
     * and by setEditing.
     */
    private boolean layoutDirty;
    /**
     * Sum of |dx|+|dy| over MOVE events, counted in touchSlop units; a drag starts once it passes
     * 1. With touchSlop 10, moves of (4,3) and (2,2) give 0.7 then 1.1, so the second move starts
     * the drag.
     */
    private float dragDistance;
    /**
     * Current view values: pan in photo units, zoom factor and rotation in degrees. update moves
     * each a fraction of the way to targetX, targetY, targetScale and targetRotation every frame.
     */
    private float panX;
    private float panY;
    private float scale;
    private float rotationOffset;
    /**
     * Insets kept outside editing; update copies them back into targetInsetY and targetInsetX
     * whenever it is not selecting.
     */
    private int bottomInset;
    private int rightInset;
    private float targetScale = 0.0F;
    private float targetRotation = 0.0F;
    /**
     * Bitmap the size of the canvas. A frame is drawn into it when renderToBuffer is set, and the
     * magnifier copies pixels from it.
     */
    private RecyclableBitmap backBuffer;
    /**
     * Requests a buffered render for one frame only; draw clears it after every frame.
     */
    private boolean renderToBuffer = false;
    private boolean selecting = false;
    private VisibilityListener listener;
    /**
     * Darkening amount over the photo, held in 0..1 by fadeBy and used as an alpha in drawOverlay.
     */
    private float fadeAmount = 0.0F;
    private RecyclableBitmap workingPhoto;
    private boolean doubleTapMode = false;
    /**
     * Layers in draw order, so later entries paint over earlier ones; selectAt moves a chosen
     * layer to the end.
     */
    private List<TextItem> layers;
    private boolean moveMode = false;
    private PaintWrapper paint;
    /**
     * Each flag lets its metadata event be posted only once until reset clears it.
     */
    private boolean fontSizeLogged;
    private boolean locationLogged;
    /**
     * Picks the first hitTest branch while editing (layer drag, pinch and cursor handling) and
     * makes update fit the whole photo, not the selected layer.
     */
    private boolean readOnly;
    private PaintWrapper outlinePaint;
    private RecyclableBitmap watermark;
    private TextPanel textPanel;

    /**
     * Seconds the finger has been held while editing; when it passes 0.25 a long press starts, and
     * scale, rotate and move gestures set it back to zero.
     */
    private float holdTime;
    private TextItem selectedLayer;
    /**
     * Screen space kept free on the right and bottom; it shrinks getSize and moves the view centre
     * by half its value.
     */
    private float targetInsetX;
    private float targetInsetY;
    /**
     * Moved each frame from the selecting flag with a step of deltaTime/300 through
     * MathUtils.approach.
     */
    private float selectionFade;
    private GridLines gridLines;
    private GridPattern gridPattern;

    public DocumentCanvas(ConfigModule configModule) {
        // Defaults to an editable canvas.
        this(configModule, true,false);
    }

    public DocumentCanvas(ConfigModule configModule, boolean asColor, boolean isReadOnly) {
        super(configModule);
        // Registering with the bus is what routes events to the @Subscribe methods below.
        getConfig().getBus().register(this);
        // reset creates the layer list, so it must run before anything reads layers.
        reset();
        readOnly = isReadOnly;
        paint = getConfig().getGraphicsFactory().createPaint();
        paint.setStyle(PaintStyleType.FILL);
        paint.setAntiAlias(true);
        outlinePaint = getConfig().getGraphicsFactory().createPaint();
        outlinePaint.setStyle(PaintStyleType.FILL);
        outlinePaint.setColor(ColorUtil.argb(128,128,128,128));
        textPanel = new TextPanel(configModule);
        textPanel.setListener(this);
        // Child panels are added before the grids; super.hitTest offers gestures to children
        // before this canvas handles them.
        addChild(textPanel);
        palette = new ColourPalette(getConfig());
        palette.setCallback(this);
        addChild(palette);
        editMenu = new EditMenu(getConfig());
        editMenu.setListener(this);
        addChild(editMenu);
        gridLines = new GridLines(getConfig());
        // Grid lines start still; update switches their animation on and off according to the drag
        // state.
        gridLines.setAnimating(false);
        addChild(gridLines);
        gridPattern = new GridPattern(getConfig());
        addChild(gridPattern);
        invalidate();
        textPanel.validateAll();
        editMenu.validateAll();
        palette.validateAll();
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Frames left in which update uses speed 1, so the view jumps straight to its targets.
     */
    private int settleFrames;

    public void resetBounceCounter() {
        // Five frames of snapping; update only counts them down once the canvas width is known, so
        // a call made before the first draw still takes effect.
        settleFrames = 5;
    }

    /**
     * Pan target, the negated photo point to centre; update eases panX and panY toward it.
     */
    private float targetX = 0.0F;
    private float targetY = 0.0F;

    public List<TextItem> getLayers() {
        return layers;
    }

    public float computeFitScale() {
        // With no photo the fit scale is 1.
        float newScale = 1.0F;
        if (workingPhoto != null) {
            // Fits the photo width into the canvas less the right inset. If the scaled height
            // doesn't fit above the bottom inset, the smaller of that scale and the height fit is
            // used. On a 1080x1920 canvas with a bottom inset of 400, a 2000x1000 photo gives
            // 0.54, whose height of 540 fits; a 1000x2000 photo gives 1.08, then min(1.08,
            // 1520/2000) = 0.76.
            newScale = (getCanvasWidth() - targetInsetX) / workingPhoto.getWidth();
            float imageBottom = workingPhoto.getHeight() * newScale;
            if (imageBottom > getCanvasHeight() - targetInsetY) {
                newScale = Math.min(newScale, getSize().getY() / workingPhoto.getHeight());
            }
        }
        return newScale;
    }

    private void applyTransform(DrawCanvas canvas, float tempScale, boolean useTranslation) {
        // Scales first, so the translate below is divided by the scale to land on viewCenter in
        // screen pixels. The rotation then turns around that point, and the pan puts the chosen
        // photo point there; without translation only the scale is applied.
        canvas.scale(tempScale, tempScale);
        if (useTranslation) {
            canvas.translate(viewCenterX / tempScale, viewCenterY / tempScale);
            canvas.rotate(-rotationOffset);
            canvas.translate(panX, panY);
        }
    }

    @Override
    public Vec2 getSize() {
        // Area left for the photo after the right and bottom insets; mapTouch and the fit
        // calculations measure against it.
        return new Vec2(getCanvasWidth() - targetInsetX, getCanvasHeight() - targetInsetY);
    }

    private void setVerticalInset(float panelHeight) {
        // The bottom inset always includes the palette height; panelHeight adds the text panel on
        // top of it.
        targetInsetY = palette.getSize().getY() + panelHeight;
    }

    /**
     * Posts three metadata events: the font path, the artwork path, and a map from each artwork
     * path to its character. A fixed key such as "font" keeps only the last value found. Each loop
     * calls export on every matching layer except the selected one.
     */
    public void exportAll() {
        Map<String, String> extras = new ArrayMap<>();
        TrackingEvent metadata = new TrackingEvent(EXPORT_SOURCE, "Exported an image with font", "", 0);
        for (TextItem layer : layers) {
            if (layer instanceof TextElement) {
                String fontPath = ((TextElement) layer).getStyle().getPath();
                extras.put("font", fontPath);
                if (layer != selectedLayer) {
                    layer.export();
                }
            }
        }
        metadata.setExtras(extras);
        getBus().post(metadata);

        metadata = new TrackingEvent(EXPORT_SOURCE, "Exported an image with artwork", "", 0);
        extras = new ArrayMap<>();
        for (TextItem layer : layers) {
            if (layer instanceof CharItem) {
                String artworkPath = ((CharItem) layer).getFont().getPath();
                extras.put("artwork", artworkPath);
                if (layer != selectedLayer) {
                    layer.export();
                }
            }
        }
        metadata.setExtras(extras);
        getBus().post(metadata);

        metadata = new TrackingEvent(EXPORT_SOURCE, "Exported an image with artwork character", "", 0);
        extras = new ArrayMap<>();
        for (TextItem layer : layers) {
            if (layer instanceof CharItem) {
                String artworkPath = ((CharItem) layer).getFont().getPath();
                extras.put(artworkPath, String.valueOf(((CharItem) layer).getCharacter()));
                if (layer != selectedLayer) {
                    layer.export();
                }
            }
        }
        metadata.setExtras(extras);
        getBus().post(metadata);
    }

    private void setHorizontalInset(float horizontalViewWidth) {
        targetInsetX = horizontalViewWidth;
    }

    public boolean hasLayers() {
        // False for a null list, an empty list or a null first entry.
        return getLayers() != null && !getLayers().isEmpty() && getLayers().get(0) != null;
    }

    public RecyclableBitmap getWorkingPhoto() {
        return workingPhoto;
    }

    public RecyclableBitmap getWatermark() {
        return watermark;
    }

    @Override
    public void onSelect() {
        // The event is posted first. If startSelecting returns false, the edit menu is made valid
        // again.
        getBus().post(new EditEvent(EditAction.EDIT_SELECT));
        if (selectedLayer instanceof TextElement) {
            if (!((TextElement) selectedLayer).startSelecting()) {
                editMenu.validateAll();
            }
        }
    }

    @Override
    public void onSelectAll() {
        getBus().post(new EditEvent(EditAction.EDIT_SELECT_ALL));
        if (selectedLayer instanceof TextElement) {
            if (!((TextElement) selectedLayer).startSelecting()) {
                editMenu.validateAll();
            }
        }
    }

    @Override
    public void onCopy() {
        getBus().post(new EditEvent(EditAction.COPY_SELECTED));
    }

    @Override
    public void onCut() {
        getBus().post(new EditEvent(EditAction.CUT_SELECTED));
    }

    @Override
    public void onPaste() {
        getBus().post(new EditEvent(EditAction.PASTE));
    }

    public boolean hasActiveLayer() {
        // True as soon as any layer reports that it needs layout; false for an empty list.
        boolean isActive = false;
        for (TextItem layer : layers) {
            if (layer.isNeedsLayout()) {
                isActive = true;
                break;
            }
        }
        return isActive;
    }

    public boolean isMoveMode() {
        return moveMode;
    }

    @Override
    public void onCancel() {
        // Read before the selection is cleared; setEditing's relayout argument makes update
        // recompute the view only when a character layer was cancelled.
        boolean isArtwork = selectedLayer instanceof CharItem;
        layers.remove(selectedLayer);
        selectedLayer = null;
        setEditing(false, isArtwork);
        getConfig().getBus().post(new KeyboardRequest(true, true));
    }

    public void fadeBy(float step) {
        // Clamps to 0..1, so 0.9 plus 0.3 gives 1.0 and 0.1 minus 0.3 gives 0.
        fadeAmount += step;
        if (fadeAmount < 0.0F) {
            fadeAmount = 0.0F;
        }

        if (fadeAmount > 1.0F) {
            fadeAmount = 1.0F;
        }
    }

    @Override
    public void onColourPicked(int toneColor) {
        // Ignored when nothing is selected.
        if (selectedLayer != null) {
            selectedLayer.setColor(toneColor);
        }
    }

    @Override
    public void update(long deltaTime) {
        super.update(deltaTime);
        // Keeps the palette pinned to the bottom edge of the canvas on every frame.
        palette.setOffsetAndDepth(0, getCanvasHeight() - palette.getSize().getY(), 1);
        // Fraction of the remaining distance covered this frame: a 16 ms frame gives 0.08. The cap
        // of 1 stops a long frame from overshooting the target.
        float speed = deltaTime / 200f;
        if (speed > 1) speed = 1;
        selectionFade = MathUtils.approach(!selecting, deltaTime / 300f, selectionFade);
        gridLines.setAnimating(!touchMoved || !touchDown);
        // While the finger stays down in editing, hold time grows; past 0.25 s longPressed is set
        // once and a buffered render is asked for, so the magnifier has pixels to sample.
        if (touchDown && selecting) {
            holdTime += deltaTime / 1000f;
            if (holdTime > 0.25f) {
                if (!longPressed) {
                    longPressed = true;
                    renderToBuffer = true;
                }
            }
        }
        // Targets are recomputed only when layout is dirty; with a character layer selected this
        // happens on every frame.
        if (layoutDirty || selectedLayer instanceof CharItem) {
            if (selecting) {
                // In this mode the bottom inset is the palette height when the edit menu isn't
                // valid, and zero otherwise.
                if (readOnly) {
                    if (!editMenu.isValid()) {
                        setVerticalInset(0);
                        setHorizontalInset(0);
                    } else {
                        targetInsetY = 0;
                        targetInsetX = 0;
                    }
                }
                // The zoom waits until the cooldown set by setEditing has run out.
                if (selectionCooldown < 0) {
                    if (!readOnly) {
                        // Zoom to fit the selected layer
                        if (palette.isValid()) {
                            if (selectedLayer instanceof TextElement) {
                                setVerticalInset(0);
                                setHorizontalInset(0);
                            }
                            palette.invalidate();
                        }
                        Vec2 size = selectedLayer.getSize();
                        // Scale at which the layer plus a quarter of the canvas fits, capped at
                        // 1.5 on each axis, with the smaller axis used. A 540 px wide layer on a
                        // 1080 canvas gives 1080/810 = 1.33; a 200 px layer would give 2.3 and is
                        // capped.
                        float newScaleX1 = getCanvasWidth() / (size.getX() + getCanvasWidth() / 4);
                        if (newScaleX1 > 1.5f) {
                            newScaleX1 = 1.5f;
                        }
                        float newScaleY1 = getSize().getY() / (size.getY() + getSize().getY() / 4);
                        if (newScaleY1 > 1.5f) {
                            newScaleY1 = 1.5f;
                        }
                        // The pan target is the negated centre of the layer, so applyTransform
                        // puts the layer's centre at the view centre.
                        targetX = -selectedLayer.getOffsetX() - size.getX() / 2;
                        targetY = -selectedLayer.getOffsetY() - size.getY() / 2;
                        targetScale = Math.min(newScaleX1, newScaleY1);
                        // applyTransform rotates by the negative of this, which undoes the layer's
                        // own rotation on screen.
                        targetRotation = selectedLayer.getRotation();
                    } else {
                        // Read-only editing frames the whole photo, centred, instead of the layer.
                        if (workingPhoto != null) {
                            targetX = -workingPhoto.getWidth() / 2;
                            targetY = -workingPhoto.getHeight() / 2;
                        }
                        targetScale = computeFitScale();
                        targetRotation = 0;
                    }
                } else {
                    selectionCooldown -= deltaTime / 1000f;
                }
            } else {
                // Outside editing the photo is fitted and centred; with no photo the target is the
                // origin at scale 1.
                if (workingPhoto != null) {
                    targetScale = computeFitScale();
                    targetX = -workingPhoto.getWidth() / 2;
                    targetY = -workingPhoto.getHeight() / 2;
                    targetRotation = 0;
                } else {
                    targetScale = computeFitScale();
                    targetX = 0;
                    targetY = 0;
                    targetRotation = 0;
                }
            }
            // Outside selection the insets go back to the values stored by setBottomInset and
            // setRightInset, and the panels are brought back if hidden.
            if (!selecting) {
                targetInsetY = bottomInset;
                targetInsetX = rightInset;
                if (!textPanel.isValid()) {
                    textPanel.validateAll();
                }
                if (!palette.isValid()) {
                    palette.validateAll();
                }
            }
        }
        // Forces speed 1 while settle frames remain, so the view jumps to its targets.
        if (settleFrames > 0 && getCanvasWidth() != 0) {
            settleFrames--;
            speed = 1f;
        }
        // Exponential easing: each value closes the fraction speed of its gap. With viewCenterX at
        // 0, a target of 540 and speed 0.08, it becomes 43.2, then 82.9 and so on.
        viewCenterX += ((getCanvasWidth() / 2f) - (targetInsetX / 2f) - viewCenterX) * speed;
        viewCenterY += ((getCanvasHeight() / 2f) - (targetInsetY / 2f) - viewCenterY) * speed;
        panX += (targetX - panX) * speed;
        panY += (targetY - panY) * speed;
        scale += (targetScale - scale) * speed;
        rotationOffset += (targetRotation - rotationOffset) * speed;

        // A queued gesture is handed to selectAt once its timer runs out.
        if (pendingGesture != null) {
            pendingTimer -= deltaTime / 1000f;
            if (pendingTimer < 0) {
                selectAt(pendingGesture);
                pendingGesture = null;
            }
        }

        // Layers are updated only while something is selected. Every other layer loses its
        // highlight, and the selected one is highlighted only while editing.
        if (selectedLayer != null) {
            for (TextItem layer : layers) {
                if (layer != selectedLayer) {
                    layer.setHighlighted(false);
                }
                layer.update(deltaTime);
            }
            selectedLayer.setHighlighted(selecting);
        }

    }

    /**
     * Every layer is recentred on the new photo. The view centre and pan are set directly so the
     * photo doesn't slide in, while scale still eases toward the new fit. With a null photo the
     * grid lines keep the canvas size and the pattern stays undotted.
     */
    public void setWorkingPhoto(RecyclableBitmap photo) {
        Log.d("OverDocument", "Setting working photo");
        this.layoutDirty = true;
        fadeAmount = 0.0F;
        gridLines.setCachedSize(getSize());
        gridPattern.setDotted(false);
        workingPhoto = photo;
        if (workingPhoto != null) {
            for (TextItem child : layers) {
                child.setOffset(workingPhoto.getWidth() / 2 - child.getSize().getX() / 2, workingPhoto.getHeight() / 2 - child.getSize().getY() / 2);
            }
            viewCenterX = (getCanvasWidth() / 2.0F) - (targetInsetX / 2);
            viewCenterY = (getCanvasHeight() / 2.0F) - targetInsetY / 2;
            panX = (-workingPhoto.getWidth() / 2);
            panY = (-workingPhoto.getHeight() / 2);
            targetScale = computeFitScale();
            gridLines.setCachedSize(new Vec2(workingPhoto.getWidth(), workingPhoto.getHeight()));
            gridPattern.setDotted(true);
        }
    }

    public void drawOverlay(RecyclableBitmap asset, DrawCanvas canvas) {
        // Draws in photo coordinates. A given asset replaces the photo, stretched to the photo's
        // size.
        paint.setColor(ColorUtil.WHITE);
        if (asset != null) {
            canvas.drawBitmapScaled(asset, workingPhoto.getWidth(), workingPhoto.getHeight());
        } else {
            canvas.drawBitmap(workingPhoto, 0, 0, paint);
        }
        if (fadeAmount != 0.0F) {
            paint.setColor(ColorUtil.argb(0, 0, 0, (int) (fadeAmount * 255)));
            canvas.drawRect(0, 0, workingPhoto.getWidth(), workingPhoto.getHeight(), paint);
        }
        gridLines.draw(canvas);
        if (watermark != null) {
            // The watermark is 23% of the photo width wide, sits in the bottom-right corner, and
            // is inset by two touchSlop screen pixels turned into photo units by dividing by
            // scale. Its alpha is round(255*0.375) = 96. A 2000 px photo and a 400x100 watermark
            // give a 460x115 mark.
            float ratio = (float) watermark.getWidth() / (float) watermark.getHeight();
            float watermarkHeight = (workingPhoto.getWidth() / 100f) * 23f / ratio;
            float bottomPadding = ((touchSlop * 2) / scale);
            canvas.save();
            canvas.translate(workingPhoto.getWidth() - (int) (watermarkHeight * ratio) - bottomPadding, workingPhoto.getHeight() - (int) watermarkHeight - bottomPadding);
            canvas.drawBitmapScaledAlpha(watermark, (int) (ratio * watermarkHeight), (int) watermarkHeight, Math.round(255 * .375f));
            canvas.restore();
        }
    }

    /**
     * Synchronized with draw because an export render temporarily overwrites viewCenterX and
     * viewCenterY; without the lock a screen frame could draw with the export's centre.
     */
    synchronized public void renderScene(RecyclableBitmap asset, DrawCanvas canvas, float scale, boolean translate) {
        canvas.save();
        float offx = 0f, offy = 0f;
        // For an export the scene is centred on the export canvas; the saved screen centre is put
        // back before the method returns.
        if (asset != null) {
            offx = viewCenterX;
            offy = viewCenterY;
            viewCenterX = canvas.getWidth() / 2.0F;
            viewCenterY = canvas.getHeight() / 2.0F;
        }
        // The photo gets its own save so the layers start again from a fresh transform.
        canvas.save();
        applyTransform(canvas, scale, translate);
        if (workingPhoto != null && asset != null) {
            drawOverlay(asset, canvas);
        } else if (workingPhoto != null) {
            drawOverlay(asset, canvas);
        }
        canvas.restore();
        canvas.save();
        applyTransform(canvas, scale, translate);
        // Unselected layers are painted in list order; the selected one follows so it is always on
        // top.
        for (int i = 0, layersSize = layers.size(); i < layersSize; i++) {
            TextItem element = layers.get(i);
            if (element != selectedLayer) {
                canvas.save();
                element.draw(canvas);
                canvas.restore();
            }
        }
        canvas.restore();
        // This transform has no save of its own; the outer restore below undoes it.
        applyTransform(canvas, scale, translate);
        if (selectedLayer != null) {
            selectedLayer.draw(canvas);
        }
        if (asset != null) {
            viewCenterX = (offx);
            viewCenterY = (offy);
        }
        canvas.restore();
        // Panels are drawn only on screen and only while editing; the palette and menu sit at the
        // bottom of the free area.
        if (asset == null && selecting) {
            canvas.save();
            textPanel.draw(canvas);
            canvas.restore();
            canvas.save();
            palette.setOffset(0,getSize().getY());
            palette.draw(canvas);
            canvas.restore();
            canvas.save();
            editMenu.setOffset(0,getSize().getY());
            editMenu.draw(canvas);
            canvas.restore();
        }
    }

    private void drawFrame(DrawCanvas canvas) {
        // Clear the background with a dark colour
        canvas.fillColor(ColorUtil.rgb(10,10,10));
        canvas.save();
        gridPattern.setCachedSize(getSize());
        gridPattern.draw(canvas);
    }

    @Override
    synchronized public void draw(DrawCanvas canvas) {
        // Canvas size is taken from the current frame and then used by update, getSize and
        // mapTouch.
        setCanvasWidth(canvas.getWidth());
        setCanvasHeight(canvas.getHeight());
        // The back buffer is rebuilt only when the canvas size changes, and the old bitmap is
        // recycled first.
        if (backBuffer == null || backBuffer.getWidth() != canvas.getWidth() || backBuffer.getHeight() != canvas.getHeight()) {
            if (backBuffer != null) {
                backBuffer.recycle();
            }
            backBuffer = getConfig().getGraphicsFactory().createBitmap(canvas.getWidth(), canvas.getHeight());
            backBuffer.setHasAlpha(true);
        }

        canvas.save();
        // A cursor move forces a buffered frame so the magnifier shows the new cursor; the flag is
        // then cleared.
        if (selectedLayer != null && selectedLayer instanceof TextElement && ((TextElement) selectedLayer).isCursorChanged()) {
            renderToBuffer = true;
            ((TextElement) selectedLayer).setCursorChanged(false);
        }
        DrawCanvas target = canvas;
        // In a buffered frame the scene is drawn into the cleared back buffer and then copied onto
        // the screen canvas in one step.
        if (renderToBuffer) {
            target = getGraphicsFactory().createCanvas(backBuffer);
            target.clear();
        }
        drawFrame(target);
        renderScene(null, target, scale, true);
        canvas.restore();
        if (renderToBuffer) {
            canvas.drawBitmap(backBuffer, 0, 0, null);
        }
        renderToBuffer = false;

        // Magnifier drawn above the finger while long-pressing in a text layer
        if (isSelecting() && longPressed) {
            if (selectedLayer instanceof TextElement) {
                if (!selectedLayer.isSpace()) {
                    // The magnifier copies a square of radius 8 touchSlop around the finger and
                    // shows it 9 touchSlop higher. Only the source square is clamped to the
                    // buffer. With touchSlop 10 and a touch at (50,500), the source is x 0..130, y
                    // 420..580, and the target is x -30..130, y 330..490.
                    int radius = (int) (touchSlop * 8);
                    int offset = (int) (touchSlop * 9);
                    float padding = touchSlop;
                    Rect centerRegion = new Rect((int) touchX - radius, (int) touchY - radius, (int) touchX + radius, (int) touchY + radius);
                    if (centerRegion.left < 0) {
                        centerRegion.left = 0;
                    }
                    if (centerRegion.top < 0) {
                        centerRegion.top = 0;
                    }
                    if (centerRegion.right > backBuffer.getWidth()) {
                        centerRegion.right = (backBuffer.getWidth());
                    }
                    if (centerRegion.bottom > backBuffer.getHeight()) {
                        centerRegion.bottom = (backBuffer.getHeight());
                    }
                    Rect destinationRegion = new Rect((int) touchX - radius, (int) touchY - radius - offset, (int) touchX + radius, (int) touchY + radius - offset);
                    canvas.drawRect(destinationRegion.left - padding, destinationRegion.top - padding, destinationRegion.right + padding, destinationRegion.bottom + padding, outlinePaint);
                    canvas.drawBitmapRect(getBackBuffer(), centerRegion, destinationRegion, null);
                    canvas.drawCircle(touchX, touchY - offset, radius / 8.0F, outlinePaint);
                }
            }
        }
    }

    @Override
    public void onFontChosen(FontEntry font) {
        // Only text layers take a font; the change is posted with the font path.
        if (selectedLayer != null && selectedLayer instanceof TextElement) {
            ((TextElement) selectedLayer).setStyle(font);
            getConfig().getBus().post(new TrackingEvent(CANVAS_SOURCE, "Changed font", font.getPath(), 0));
        }
    }

    private boolean longPressed;

    public void setListener(VisibilityListener listener) {
        // Shown on a double tap that opens editing, and hidden by onDone.
        this.listener = listener;
    }

    public void addLayer(TextItem layer) {
        // Appended to the end, so it draws above the existing layers; the selection doesn't
        // change.
        layers.add(layer);
    }

    public void transformTouchToLayer(TextItem element, GestureTransform touch) {
        // Turns the photo-space touch around the layer centre by minus its rotation, so contains
        // and hitTest can use an upright box. For a layer at (100,100) sized 200x100 and rotated
        // 90, the touch (200,250) becomes (300,150).
        if (element != null) {
            final Vec2 size = element.getSize();
            float x1 = (touch.getX() - element.getOffsetX()) - size.getX() / 2;
            float y1 = (touch.getY() - element.getOffsetY()) - size.getY() / 2;
            float cosTheta = (float) Math.cos(Math.toRadians(-element.getRotation()));
            float sinTheta = (float) Math.sin(Math.toRadians(-element.getRotation()));
            float x2 = x1 * cosTheta - y1 * sinTheta;
            float y2 = x1 * sinTheta + y1 * cosTheta;
            touch.setX(element.getOffsetX() + size.getX() / 2 + x2);
            touch.setY(element.getOffsetY() + size.getY() / 2 + y2);
        }
    }

    @Override
    public void onText(String rawText) {
        // An empty or missing layer is recentred on the photo after its first text.
        boolean needsReset = selectedLayer == null || (selectedLayer.isSpace());
        if (selectedLayer instanceof TextElement) {
            ((TextElement) selectedLayer).setText(rawText);
        } else {
            ((CharItem) selectedLayer).setCharacter(rawText.charAt(0));
        }
        if (needsReset) {
            selectedLayer.center();
            if (workingPhoto != null) {
                selectedLayer.translate(workingPhoto.getWidth() / 2, workingPhoto.getHeight() / 2);
            }
        }
    }

    /**
     * selectionCooldown delays the fit-to-layer zoom in update. relayout feeds layoutDirty, which
     * lets update recompute targets.
     */
    public void setEditing(boolean editing, boolean relayout) {
        // Records the relayout request for update and restarts the zoom cooldown and the hold
        // timer.
        layoutDirty = relayout;
        selectionCooldown = 0.15f;
        selecting = editing;
        holdTime = 0;
        if (editing) {
            // Entering editing makes the panel selectable, expands the menu and points the palette
            // at the selection; a character layer also raises the bottom inset by the text panel
            // height.
            textPanel.setSelectable(true);
            editMenu.setExpanded(true);
            editMenu.validateAll();
            palette.setTarget(selectedLayer);
            if (selectedLayer instanceof CharItem) {
                textPanel.invalidate();
                setVerticalInset(textPanel.getSize().getY());
            }
        } else {
            // Leaving move mode with an empty text layer puts the hint text back, so the layer
            // stays visible.
            if (selectedLayer != null && selectedLayer instanceof TextElement) {
                if (moveMode && selectedLayer.isSpace()) {
                    ((TextElement) selectedLayer).setText(TextElement.hintText);
                }
            }
            textPanel.setSelectable(false);
            editMenu.setExpanded(false);
        }
    }

    @Override
    public boolean hitTest(GestureTransform gesture) {
        // Child panels see the gesture first; the canvas handles it only when none of them takes
        // it.
        if (!super.hitTest(gesture)) {
            // This branch lets the selected layer be dragged, pinched and rotated, and routes taps
            // and holds into the layer's own frame.
            if (selecting && readOnly) {
                switch (gesture.getGestureType()) {
                    case TAP:
                        // Taps go through two mappings, screen to photo and then into the layer's
                        // unrotated frame, before the layer sees them.
                        mapTouch(gesture);
                        if (selectedLayer != null) {
                            transformTouchToLayer(selectedLayer, gesture);
                        }
                        selectedLayer.hitTest(gesture);
                        break;
                    case DOWN:
                        // DOWN resets the drag distance and long press, stores the raw point for
                        // the magnifier and asks for a buffered render.
                        touchDown = true;
                        dragDistance = 0;
                        touchX = gesture.getX();
                        touchY = gesture.getY();
                        holdTime = 0;
                        longPressed = false;
                        mapTouch(gesture);
                        if (selectedLayer != null) {
                            transformTouchToLayer(selectedLayer, gesture);
                        }
                        if (selectedLayer instanceof TextElement) {
                            selectedLayer.hitTest(gesture);
                            ((TextElement) selectedLayer).setCursorChanged(false);
                        }
                        renderToBuffer = true;
                        break;
                    case UP:
                        touchDown = false;
                        touchMoved = false;
                        // Ending a long press takes the menu out of edit mode unless a character
                        // layer is selected.
                        if (longPressed) {
                            longPressed = false;
                            if (editMenu.isValid()) {
                                if (!(selectedLayer instanceof CharItem)) {
                                    editMenu.setEditMode(false);
                                    editMenu.invalidate();
                                }
                            }
                        }
                        mapTouch(gesture);
                        if (selectedLayer != null) {
                            transformTouchToLayer(selectedLayer, gesture);
                        }
                        selectedLayer.hitTest(gesture);
                        break;
                    case SCALE:
                        // Pinch and rotate reset the hold time so they never start the magnifier.
                        holdTime = 0;
                        if (selectedLayer != null) {
                            selectedLayer.scaleFont(gesture.getScale());
                        }
                        return true;
                    case ROTATE:
                        holdTime = 0;
                        if (selectedLayer != null) {
                            selectedLayer.rotate(gesture.getRotation());
                        }
                        return true;
                    case MOVE:
                        holdTime = 0;
                        touchX = gesture.getX();
                        touchY = gesture.getY();
                        if (touchDown) {
                            // Java's && binds tighter than ||, so moves go to the layer when the
                            // menu is hidden in edit mode, or during any long press. Otherwise
                            // they drag the layer.
                            if (!editMenu.isValid() && editMenu.isEditMode() || longPressed) {
                                mapTouch(gesture);
                                if (selectedLayer != null) {
                                    transformTouchToLayer(selectedLayer, gesture);
                                }
                                selectedLayer.hitTest(gesture);
                                break;
                            } else {
                                dragDistance += (Math.abs(gesture.getDeltaX()) + Math.abs(gesture.getDeltaY())) / touchSlop;
                                if (selectedLayer != null && dragDistance > 1) {
                                    touchMoved = true;
                                    touchDown = true;
                                    if (getCanvasHeight() > 0 && getCanvasWidth() > 0) {
                                        // Dividing by scale turns screen-pixel deltas into photo
                                        // units.
                                        selectedLayer.translate(-gesture.getDeltaX() / scale, -gesture.getDeltaY() / scale);
                                        return true;
                                    }
                                }
                            }
                        }
                        return false;
                    case DOUBLE_TAP:
                        break;
                    case SINGLE_TAP_CONFIRMED:
                        break;
                    case SCROLL:
                        break;
                }

            } else {
                if (selecting) {
                    // While a character layer is being edited, every gesture is swallowed.
                    if (selectedLayer instanceof CharItem) {
                        return true;
                    }
                    // Here gestures are mapped to photo space only, without undoing the layer's
                    // rotation, and each handled case returns true.
                    switch (gesture.getGestureType()) {
                        case TAP:
                            mapTouch(gesture);
                            selectedLayer.hitTest(gesture);
                            return true;
                        case DOWN:
                            touchX = gesture.getX();
                            touchY = gesture.getY();
                            touchDown = true;
                            holdTime = 0;
                            longPressed = false;
                            mapTouch(gesture);
                            if (selectedLayer instanceof TextElement) {
                                selectedLayer.hitTest(gesture);
                                ((TextElement) selectedLayer).setCursorChanged(false);
                            }
                            renderToBuffer = true;
                            return true;
                        case UP:
                            touchDown = false;
                            if (longPressed) {
                                longPressed = false;
                                if (editMenu.isValid()) {
                                    if (!(selectedLayer instanceof CharItem)) {
                                        editMenu.setEditMode(false);
                                        editMenu.invalidate();
                                    }
                                }
                            }
                            mapTouch(gesture);
                            selectedLayer.hitTest(gesture);
                            return true;
                        case MOVE:
                            touchX = gesture.getX();
                            touchY = gesture.getY();
                            mapTouch(gesture);
                            selectedLayer.hitTest(gesture);
                            return true;
                        case DOUBLE_TAP:
                            break;
                        case SCALE:
                            break;
                        case SINGLE_TAP_CONFIRMED:
                            break;
                        case ROTATE:
                            break;
                        case SCROLL:
                            break;
                    }
                    // Editing consumes every gesture type, so nothing underneath receives them.
                    return true;

                } else {
                    // In double-tap mode only a double tap is handled; every other gesture returns
                    // false.
                    if (doubleTapMode) {
                        switch (gesture.getGestureType()) {
                            case DOUBLE_TAP:
                                pendingGesture = null;
                                if (selectedLayer != null) {
                                    // Opens editing. A character layer hands its style to the text
                                    // panel. A text layer is cleared, the palette is disabled when
                                    // there is more than one layer, and the keyboard is requested
                                    // with the layer's text.
                                    listener.show();
                                    if (selectedLayer instanceof CharItem) {
                                        textPanel.setTextSource(((CharItem) selectedLayer).getTextStyle());
                                    } else {
                                        ((TextElement) selectedLayer).clearText();
                                        if (layers.size() > 1) {
                                            palette.setEnabled(false);
                                            palette.setDirty(selectedLayer.isSpace());
                                        } else {
                                            palette.setEnabled(true);
                                        }
                                        getConfig().getBus().post(new KeyboardRequest(((TextElement) selectedLayer).getFullText()));
                                    }
                                    setActive(true);
                                }
                                break;
                        }
                    } else {
                        switch (gesture.getGestureType()) {
                            case UP:
                                touchDown = false;
                                touchMoved = false;
                                break;
                            case DOWN:
                                touchDown = true;
                                dragDistance = 0;
                                break;
                            case SINGLE_TAP_CONFIRMED:
                                // A single tap is acted on only once it is confirmed, which keeps
                                // it from firing as part of a double tap.
                                selectAt(gesture);
                                break;
                            case DOUBLE_TAP:
                                pendingGesture = null;
                                if (selectedLayer != null) {
                                    listener.show();
                                    if (selectedLayer instanceof CharItem) {
                                        textPanel.setTextSource(((CharItem) selectedLayer).getTextStyle());
                                    } else {
                                        ((TextElement) selectedLayer).clearText();
                                        if (layers.size() > 1) {
                                            palette.setEnabled(false);
                                            palette.setDirty(selectedLayer.isSpace());
                                        } else {
                                            palette.setEnabled(true);
                                        }
                                        getConfig().getBus().post(new KeyboardRequest(((TextElement) selectedLayer).getFullText()));
                                    }
                                    setActive(true);
                                }
                                break;
                            case SCALE:
                                if (selectedLayer != null) {
                                    // The font-size and location metadata are posted at most once
                                    // each until reset clears them.
                                    if (!fontSizeLogged) {
                                        getConfig().getBus().post(new TrackingEvent(CANVAS_SOURCE, "Changed font size", "Changed font size", 0));
                                        fontSizeLogged = true;
                                    }
                                    selectedLayer.scaleFont(gesture.getScale());
                                }
                                return true;
                            case ROTATE:
                                if (selectedLayer != null) {
                                    selectedLayer.rotate(gesture.getRotation());
                                }
                                return true;
                            case MOVE:
                                if (touchDown) {
                                    // Same drag rule as editing: the total movement must pass one
                                    // touchSlop before the layer follows the finger.
                                    dragDistance += (Math.abs(gesture.getDeltaX()) + Math.abs(gesture.getDeltaY())) / touchSlop;
                                    if (selectedLayer != null && dragDistance > 1) {
                                        touchMoved = true;
                                        touchDown = true;
                                        if (getCanvasHeight() > 0 && getCanvasWidth() > 0) {
                                            if (!locationLogged) {
                                                getConfig().getBus().post(new TrackingEvent(CANVAS_SOURCE, "Changed location", "Changed location", 0));
                                                locationLogged = true;
                                            }
                                            selectedLayer.translate(-gesture.getDeltaX() / scale, -gesture.getDeltaY() / scale);
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            case SCROLL:
                                return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDone() {
        // An empty text layer is dropped when editing ends, so blank layers don't remain.
        if (selectedLayer instanceof TextElement) {
            if (selectedLayer.isSpace()) {
                layers.remove(selectedLayer);
                selectedLayer = null;
            }
        }
        setActive(false);
        getConfig().getBus().post(new KeyboardRequest(true, true));
        listener.hide();
    }

    public void setWatermark(RecyclableBitmap watermark) {
        this.watermark = watermark;
    }

    public void removeLayer(TextItem layer) {
        // Clears the selection whichever layer was removed.
        layers.remove(layer);
        selectedLayer = null;
    }

    private void selectAt(GestureTransform gesture) {
        mapTouch(gesture);
        // The current selection is skipped, and the first hit in list order wins, which means the
        // layer drawn lowest.
        for (TextItem layer : layers) {
            if (selectedLayer == layer) {
                continue;
            }
            if (hitTestLayer(layer, gesture)) {
                if (selectedLayer != null) {
                    // A previously selected empty layer is discarded when another layer is picked.
                    if (selectedLayer.isSpace()) {
                        layers.remove(selectedLayer);
                    }
                }
                selectedLayer = layer;
                palette.setTarget(selectedLayer);
                // Moving the new selection to the end makes it draw last. The break is needed
                // because the list has just been changed during the loop.
                layers.remove(selectedLayer);
                layers.add(selectedLayer);
                break;
            }
        }
        if (selectedLayer != null) {
            // The pulse cue is skipped in read-only mode.
            if (!readOnly) {
                selectedLayer.startPulse();
            }
        }
    }

    private void mapTouch(GestureTransform gesture) {
        // Undoes applyTransform apart from rotation. It subtracts the centre that viewCenter eases
        // toward, divides by scale and subtracts pan. With size 1080x1520, scale 0.5 and pan
        // (-1000,-500), a touch at (540,760) maps to (1000,500), the photo centre.
        float touchX = gesture.getX();
        float touchY = gesture.getY();
        touchX -= getSize().getX() / 2;
        touchY -= getSize().getY() / 2;
        touchX /= scale;
        touchY /= scale;
        touchX -= panX;
        touchY -= panY;
        gesture.setX(touchX);
        gesture.setY(touchY);
    }

    public boolean hitTestLayer(TextItem layer, GestureTransform gesture) {
        if (layer == null) {
            return false;
        }
        layer.getSize();
        // The photo-space point is saved and restored, so callers can test the same gesture
        // against the next layer.
        float x = gesture.getX();
        float y = gesture.getY();
        transformTouchToLayer(layer, gesture);
        boolean hit = layer.contains(gesture);
        gesture.setX(x);
        gesture.setY(y);
        return hit;
    }

    public void selectLayer(TextItem layer) {
        // A character layer gets its style from the text panel and a size of defaultSize times
        // touchSlop; a text layer starts with the hint text.
        if (layer instanceof CharItem) {
            textPanel.setTextSource(((CharItem) layer).getTextStyle());
            layer.setFontSize(CharItem.defaultSize * touchSlop);
        } else if (layer instanceof TextElement) {
            ((TextElement) layer).setText(TextElement.hintText);
        }
        layer.setColor(ColorUtil.WHITE);
        // Centred on its own origin, then moved to the photo centre when there is a photo.
        layer.center();
        selectedLayer = layer;
        layers.add(selectedLayer);
        if (workingPhoto != null) {
            selectedLayer.translate(workingPhoto.getWidth() / 2, workingPhoto.getHeight() / 2);
        }
        // A character layer goes straight into editing.
        if (layer instanceof CharItem) {
            setActive(true);
        }
        layer.startPulse();
    }

    public boolean hitTestAll(GestureTransform gesture) {
        // Coordinates are restored on both the hit and the miss path; the result is true if any
        // layer contains the point.
        float x = gesture.getX();
        float y = gesture.getY();
        mapTouch(gesture);
        for (TextItem layer : getLayers()) {
            if (hitTestLayer(layer, gesture)) {
                gesture.setX(x);
                gesture.setY(y);
                return true;
            }
        }
        gesture.setX(x);
        gesture.setY(y);
        return false;
    }

    /**
     * Height kept free below the photo outside editing (the font strip in portrait); update
     * restores targetInsetY from it.
     */
    public void setBottomInset(int bottom) {
        bottomInset = bottom;
        this.targetInsetY = bottom;
    }

    public void setActive(boolean active) {
        // Switches editing without asking update to recompute the layout.
        setEditing(active, false);
    }

    /**
     * Width kept free right of the photo outside editing (the font strip in landscape); update
     * restores targetInsetX from it.
     */
    public void setRightInset(int right) {
        rightInset = right;
        this.targetInsetX = right;
    }

    public void setDoubleTapMode(boolean doubleTapMode) {
        this.doubleTapMode = doubleTapMode;
    }

    public void setMoveMode(boolean move) {
        moveMode = move;
    }

    @Subscribe
    public void onDocumentEvent(EditEvent editEvent) {
        // Only STOP_SELECT is handled; it makes the edit menu valid again.
        switch (editEvent.getAction()) {
            case STOP_SELECT:
                editMenu.validateAll();
                break;
        }
    }

    @Subscribe
    public void onGeneralEvent(Command command) {
        // A NO_KEYBOARD_CHANGE request only marks the layout dirty.
        if (command.getRequest() == KeyboardState.NO_KEYBOARD_CHANGE) {
            layoutDirty = true;
        }
    }

    @Subscribe
    public void onScreenChangeEvent(Navigation navigationEvent) {
        // The canvas size is taken from the event before the next draw; the grid pattern is then
        // resized to the new free area.
        layoutDirty = true;
        if (navigationEvent.getType() == NavigationType.SCREEN_SIZE) {
            this.setCanvasWidth((int) navigationEvent.getSize().getX());
            this.setCanvasHeight((int) navigationEvent.getSize().getY());
        }
        gridPattern.setCachedSize(getSize());
    }

    @Subscribe
    public void onSpelling(SpellingResult spelling) {
        // Spelling results apply only to a selected text layer.
        if (selectedLayer != null) {
            if (selectedLayer instanceof TextElement) {
                ((TextElement) selectedLayer).applySpelling(spelling);
            }
        }
    }

    @Subscribe
    public void onTextEvent(TextSelection textEvent) {
        if (selectedLayer != null) {
            if (selectedLayer instanceof TextElement) {
                // Selections apply only while editing; the palette's dirty flag follows whether
                // the text is empty.
                if (isSelecting()) {
                    ((TextElement) selectedLayer).applySelection(textEvent);
                    if (textEvent.getText() != null) {
                        palette.setDirty(textEvent.getText().isEmpty());
                    }
                }
            }
        }
    }

    public TextItem getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * Starts a new document: an empty layer list, no selection and no editing, no fade, and the
     * once-only metadata flags reset.
     */
    public void reset() {
        // Also called by the constructor, which relies on it to create the layer list.
        fontSizeLogged = false;
        locationLogged = false;
        layers = new ArrayList<>();
        selectedLayer = null;
        selecting = false;
        fadeAmount = 0.0F;
    }

    public RecyclableBitmap getBackBuffer() {
        // Null until the first draw call creates the buffer.
        return backBuffer;
    }
}
