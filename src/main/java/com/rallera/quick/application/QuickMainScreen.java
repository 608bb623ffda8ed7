/*
 * Runs the main editing screen. It owns an ordered list of Element2 layers that are updated and
 * drawn from bottom to top and hit-tested from top to bottom. It lays out the controls for
 * portrait or landscape on the first drawable frame and again on screen-size events. It keeps a
 * last-in, first-out stack of TweenGroup screens, where isEnabled pops and hides the top one.
 * Saving and sharing set a pending flag and ask the image source for the photo. The render branch
 * of onTileReady then redraws the scene onto a new bitmap and hands it to the ExportListener. It
 * also subscribes on the EventBus to billing, keyboard and navigation events.
 */
package com.rallera.quick.application;

import android.provider.MediaStore;
import android.util.Log;

import com.rallera.engine.app.ConfigModule;
import com.rallera.store.model.Invoice;
import com.rallera.store.model.Order;
import com.rallera.store.model.Product;
import com.rallera.store.billing.Inventory;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.ImagePicker;
import com.rallera.ui.event.KeyboardState;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.ui.event.KeyboardRequest;
import com.rallera.core.util.FontEntry;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.SourceType;
import com.rallera.engine.loading.DocumentCanvasInterface;
import com.rallera.gallery.GalleryObserver;
import com.rallera.scene.Animatable;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;
import com.rallera.scene.image.TweenGroup;
import com.rallera.ui.knob.KnobWidget;
import com.rallera.document.canvas.DocumentCanvas;
import com.rallera.document.canvas.VisibilityListener;
import com.rallera.text.element.CharItem;
import com.rallera.text.element.TextElement;
import com.rallera.text.element.TextItem;
import com.rallera.quick.events.CameraRequestHandler;
import com.rallera.quick.events.EditMode;
import com.rallera.quick.events.EditRequest;
import com.rallera.quick.events.PurchaseRequestHandler;
import com.rallera.quick.events.QuickKeyboardEventHandler;
import com.rallera.quick.editor.ArrowButton;
import com.rallera.quick.editor.EditorMenu;
import com.rallera.quick.editor.MenuListener;
import com.rallera.quick.editor.PremiumBanner;
import com.rallera.quick.editor.SalesScene;
import com.rallera.quick.editor.SceneListener;
import com.rallera.quick.editor.FontListener;
import com.rallera.quick.editor.HelpPanel;
import com.rallera.quick.editor.TapListener;
import com.rallera.quick.editor.FontScroller;
import com.rallera.quick.editor.HelpListener;
import com.rallera.quick.gallery.GalleryScreen;
import com.rallera.quick.gallery.ImageListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import javax.inject.Inject;

public class QuickMainScreen implements DocumentCanvasInterface, VisibilityListener, Animatable, ImageListener, SceneListener, TapListener, MenuListener, FontListener, HelpListener {


    private ConfigModule config;

    private boolean visible;

    private List<Element2> layers;

    private DocumentCanvas photoLayer;

    private KnobWidget colourKnob;

    private Element2 backgroundLayer;

    private boolean initialized;

    private ExportListener listener;

    private SalesScene salesScene;

    /**
     * Set by onSave and consumed by the render branch of onTileReady. A newly loaded photo also
     * clears it.
     */
    private boolean pendingSave;

    /**
     * The frame used for the most recent layout. onTileReady reuses it to lay out again after a
     * new photo arrives.
     */
    private Vec2 lastFrame;

    FontScroller fontScroller;

    private GraphicsFactory graphicsFactory;

    private PremiumBanner premiumBanner;
    /**
     * Package-visible so GradientBackground can draw with it; that class replaces its gradient on
     * every draw.
     */
    PaintWrapper fillPaint;
    private LinkedList<TweenGroup> screenStack = new LinkedList<TweenGroup>();
    private boolean pendingShare;
    /**
     * Package name given to onShare; it may be null or blank, and then no watermark text is added.
     */
    private String shareTarget;

    private ArrowButton arrowButton;

    private float spacing;
    private HelpPanel helpPanel;
    private float density;
    private EditorMenu editorMenu;
    /**
     * Width of the working photo, captured when save or share starts. The export ratio is export
     * width divided by this value, so a 1080-wide photo exported at 2160 draws at a ratio of 2.
     */
    private float renderScale;
    /**
     * Set only to 0 or 1 here; a value of 1 keeps the scroller and knob fully faded in and the
     * arrow shown.
     */
    private float keyboardVisibility;
    /**
     * Filter passed to each gesture in hitTest; null by default.
     */
    private Element2 touchTarget = null;

    private GalleryScreen startScreen;

    /**
     * Cleared once the basic bundle SKU is allowed; it controls the promotional text added to
     * shares.
     */
    private boolean showWatermark = true;

    private GalleryObserver mediaObserver;

    /**
     * Registers a content observer on external images, which stop() unregisters, and registers the
     * handlers and this screen on the bus. Layout waits until the first draw, because the canvas
     * size is not known yet.
     */
    @Inject
    public QuickMainScreen(ConfigModule config, EventBus bus, QuickKeyboardEventHandler keyboard, PurchaseRequestHandler purchase, ImagePicker picker, CameraRequestHandler camera) throws IOException {
        this.config = config;
        this.layers = new ArrayList<>();
        this.density = getConfig().getScreenMetrics().getDensity();
        graphicsFactory = config.getGraphicsFactory();
        keyboardVisibility = 0f;
        mediaObserver = new GalleryObserver(bus);
        config.getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver );
        bus.register(camera);
        bus.register(keyboard);
        bus.register(purchase);
        bus.register(picker);
        bus.register(this);
        initScreens();
        this.initialized = false;
    }

    // shrinks the requested size after each out-of-memory failure, giving up after ten tries
    private RecyclableBitmap createBitmapWithRetry(float width, float height) {
        int maxTries = 10;
        while (maxTries > 0) {
            try {
                return graphicsFactory.createBitmap((int) width, (int) height);
            } catch (OutOfMemoryError e) {
                Log.d("High Res", "Could not Create Native Bitmap! Reducing Size");
                // Each failure shrinks both sides by a factor of 1.25, for example 4000x3000 to
                // 3200x2400 to 2560x1920, and sleeps one second on the calling thread. After ten
                // failures the method returns null.
                width = width / 1.25f;
                height = height / 1.25f;
                System.gc();
                try {Thread.sleep(1000);} catch (InterruptedException ex) {ex.printStackTrace();}
            }
            maxTries--;
        }
        return null;
    }

    /**
     * Synchronized with saveImage, so only one export bitmap is rendered at a time.
     */
    private synchronized void shareImage(RecyclableBitmap image) {
        Log.d("OverMainScreen - Events", "Share Requested");

        RecyclableBitmap export = createBitmapWithRetry(image.getWidth(), image.getHeight());
        // If no bitmap can be allocated, the source is recycled and the loader hidden, and the
        // listener is never called.
        if (export == null) {
            image.recycle();
            config.getBus().post(new Command(KeyboardState.HIDE_LOADER));
            return;
        }
        export.setLabel(image.getLabel());
        DrawCanvas canvas = graphicsFactory.createCanvas(export);

        float ratio = export.getWidth() / renderScale;

        // Redraws the document layers over the source image, scaled from working-photo pixels to
        // export pixels by ratio.
        photoLayer.renderScene(image, canvas, ratio, false);

        // The source tile is recycled here; only the new export bitmap reaches the listener.
        image.recycle();

        String text = "";
        String subject = "";

        // Text and subject are added only while the watermark is on and the target is not blank.
        // Targets are matched by exact package name, except for a case-insensitive "mail"
        // substring check. Any target that does not match gets an empty subject and empty text.
        if (showWatermark) {
            if (shareTarget != null && !shareTarget.trim().equals("")) {
                if ("com.facebook.katana".equals(shareTarget)) {
                    text = "that was Quick at photoapp.example";
                } else if ("com.instagram.android".equals(shareTarget)) {
                    text = "#thatwasQuick @photoapp";
                } else if ("com.twitter.android".equals(shareTarget)) {
                    text = "#thatwasQuick @photoapp";
                } else if ((shareTarget.toLowerCase().contains("mail"))) {
                    subject = "Quick Photo";
                    text = "that was Quick at photoapp.example";
                } else if (shareTarget.equals("com.google.android.gm")) {
                    subject = "Quick Photo";
                    text = "that was Quick at photoapp.example";
                }
            }
        }

        listener.onShareRequested(export, shareTarget, subject, text, false);

        photoLayer.getSelectedLayer().setLayoutChanged(false);

        photoLayer.exportAll();
    }

    /**
     * Last in, first out: isEnabled pops the most recently pushed screen and hides it.
     */
    private void pushScreen(TweenGroup screen) {
        screenStack.push(screen);
        screen.invalidate();
    }

    /**
     * A square frame counts as portrait. In portrait the scroller sits flush with the bottom, the
     * knob shares its top, the banner sits right above it and the photo is inset by the scroller's
     * height. For example, 1080x1920 with a 300-pixel scroller puts it at y 1620.
     */
    private void layoutForFrame(Vec2 frame) {
        lastFrame = frame;
        if (frame.getY() >= frame.getX()) {
            fontScroller.setOffset(0, frame.getY() - fontScroller.getSize().getY());
            colourKnob.setOffset(0, fontScroller.getOffsetY());

            premiumBanner.setCanvasWidth((int) frame.getX());
            premiumBanner.setOffset(0, fontScroller.getOffsetY() - premiumBanner.getSize().getY());
            premiumBanner.setRightInset(0f);

            editorMenu.setCanvasWidth((int) frame.getX());
            editorMenu.setCanvasHeight((int) frame.getY());

            editorMenu.getSize();

            editorMenu.setOffset(0, frame.getY() - editorMenu.getSize().getY());

            helpPanel.setCanvasWidth((int) frame.getX());
            helpPanel.setOffset(0, frame.getY() - helpPanel.getSize().getY());

            photoLayer.setBottomInset((int) fontScroller.getSize().getY());
            photoLayer.setRightInset(0);
        } else {
            // In landscape the scroller takes the right edge, at x equal to width minus scroller
            // width. The menu aligns to the same edge, and the banner is centered vertically and
            // inset from the right by the scroller's width.
            fontScroller.setCanvasHeight((int) frame.getY());
            fontScroller.setCanvasWidth((int) frame.getX());
            fontScroller.setOffset((frame.getX() - fontScroller.getSize().getX()), 0);

            colourKnob.setOffset(fontScroller.getOffsetX(), 0);

            editorMenu.setCanvasHeight((int) frame.getY());
            editorMenu.setCanvasWidth((int) frame.getX());

            editorMenu.getSize();

            editorMenu.setOffset(frame.getX() - editorMenu.getSize().getX(), 0);

            premiumBanner.setCanvasWidth((int) frame.getX());
            premiumBanner.setCanvasHeight((int) frame.getY());
            premiumBanner.setRightInset(fontScroller.getSize().getX());
            premiumBanner.setOffset(0, (frame.getY() / 2f) - (premiumBanner.getSize().getY() / 2f));

            helpPanel.setCanvasWidth((int) frame.getX());
            helpPanel.setOffset(0, frame.getY() - helpPanel.getSize().getY());

            photoLayer.setRightInset((int) fontScroller.getSize().getX());
            photoLayer.setBottomInset(0);
        }
    }

    /**
     * Same render path as shareImage, but the result goes to onImageRendered. onSave has already
     * cleared the layout-changed flag.
     */
    private synchronized void saveImage(RecyclableBitmap image) {
        Log.d("High Res", "Starting saving photo.");
        RecyclableBitmap export = createBitmapWithRetry(image.getWidth(), image.getHeight());
        if (export == null) {
            image.recycle();
            config.getBus().post(new Command(KeyboardState.HIDE_LOADER));
            return;
        }
        export.setLabel(image.getLabel());
        DrawCanvas canvas = graphicsFactory.createCanvas(export);

        float ratio = export.getWidth() / renderScale;

        photoLayer.renderScene(image, canvas, ratio, false);

        image.recycle();

        listener.onImageRendered(export);

        photoLayer.exportAll();
    }

    /**
     * Moves arrowButton along the longer axis, from just above colourKnob to just above
     * editorMenu, minus spacing. Its scale follows the same eased progress.
     */
    private void updateCropAnimation(DrawCanvas canvas) {
        float start;
        float end;
        float progress;

        // The arrow moves along the vertical axis when height is at least width, and along the
        // horizontal axis otherwise.
        if (canvas.getHeight() >= canvas.getWidth()) {
            start = colourKnob.getOffsetY() - arrowButton.getSize().getY();
            end = editorMenu.getOffsetY() - arrowButton.getSize().getY() - spacing;
        } else {
            start = colourKnob.getOffsetX() - arrowButton.getSize().getX();
            end = editorMenu.getOffsetX() - arrowButton.getSize().getX() - spacing;
        }

        // While the menu is not valid the ease is out, 1-(1-p)^4; otherwise it is in, p^4. At
        // p=0.5 these give 0.9375 and 0.0625.
        if (!editorMenu.isValid()) {
            progress = 1.0f - (float) Math.pow(1.0f - editorMenu.getProgress(), 4);
        } else {
            progress = (float) Math.pow(editorMenu.getProgress(), 4);
        }

        arrowButton.setScale(progress);

        // Interpolates between start and end, then nudges the arrow by three density units and
        // centers it across the other axis.
        float offset = start + (progress * (end - start));
        if (canvas.getHeight() >= canvas.getWidth()) {
            arrowButton.setOffset((canvas.getWidth() / 2f) - (arrowButton
                    .getSize().getX() / 2f), offset - (3 * density));
        } else {
            arrowButton.setOffset(offset - (3 * density),
                                   (canvas.getHeight() / 2f) - (arrowButton.getSize().getY() / 2f));
        }
    }

    /**
     * The order of layers.add sets the draw order, from photo at the bottom to gallery on top;
     * hitTest walks the reverse. initRenderer must run before backgroundLayer is added, or a null
     * layer would be added.
     */
    private void initScreens() throws IOException {
        fontScroller = new FontScroller(config);
        fontScroller.show();
        photoLayer = new DocumentCanvas(config, false, true);
        photoLayer.setListener(this);
        photoLayer.setMoveMode(true);

        RecyclableBitmap watermark = getConfig().getGraphicsFactory().loadBitmap(SourceType.ASSET, "images/brand/watermark.png");
        photoLayer.setWatermark(watermark);

        fontScroller.setListener(this);
        layers.add(photoLayer);
        initRenderer();
        layers.add(backgroundLayer);
        layers.add(fontScroller);
        arrowButton = new ArrowButton(config);
        arrowButton.setListener(this);
        spacing = 2.0f * density;
        arrowButton.show();
        layers.add(arrowButton);
        premiumBanner = new PremiumBanner(config);

        premiumBanner.setOffset(0, 0);
        premiumBanner.invalidate();
        layers.add(premiumBanner);
        colourKnob = new KnobWidget(config);
        colourKnob.setOffset(0, 0);
        // Colour changes from the knob go straight to the document canvas.
        colourKnob.setListener(photoLayer);
        layers.add(colourKnob);
        editorMenu = new EditorMenu(config);
        editorMenu.setListener(this);
        layers.add(editorMenu);
        helpPanel = new HelpPanel(config);
        helpPanel.setListener(this);
        layers.add(helpPanel);
        salesScene = new SalesScene(config);
        salesScene.setListener(this);
        salesScene.invalidate();
        if (!getConfig().isTablet()) { // the logo scene is not shown on tablets
            layers.add(salesScene);
        }
        startScreen = new GalleryScreen(getConfig());
        startScreen.setImageListener(this);
        layers.add(startScreen);
        // The gallery starts on the stack, so the first pop hides it.
        pushScreen(startScreen);
    }


    /**
     * fillPaint is created before GradientBackground, which reads it on every draw.
     */
    private void initRenderer() {
        fillPaint = getConfig().getGraphicsFactory().createPaint();
        fillPaint.setStyle(PaintStyleType.FILL);
        backgroundLayer = new GradientBackground(this, config);

    }

    /**
     * When editorMenu is open it is pushed; otherwise the top screen is popped and shown.
     */
    private void handleBackPress() {
        if (editorMenu.isValid()) {
            pushScreen(editorMenu);
        } else {
            isEnabled();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void update(long time) {
        // A visible keyboard forces the scroller and knob fully in. Otherwise they fade with the
        // editor menu's progress.
        if (keyboardVisibility == 1) {
            fontScroller.setFadeAmount(1.0f);
            colourKnob.setFade(1.0f);
        } else {
            fontScroller.setFadeAmount(editorMenu.getProgress());
            colourKnob.setFade(editorMenu.getProgress());
        }

        // The arrow is toggled only while the start screen is valid, and it shows once scroller
        // progress passes 0.2.
        if (startScreen.isValid()) {
            if (fontScroller.getProgress() > 0.2f || keyboardVisibility == 1) {
                arrowButton.show();
            } else {
                arrowButton.hide();
            }
        }

        try {
            for (Element2 layer : layers) {
                layer.update(time);
            }
        } catch (ConcurrentModificationException e) {
            Log.d("CONCURMOD", "CONCURMOD");
        }
        // Save follows hasActiveLayer only when a layer is selected; otherwise the previous
        // setting is left unchanged.
        if (photoLayer.getSelectedLayer() != null) {
            if (photoLayer.hasActiveLayer()) {
                editorMenu.setSaveEnabled(true);
            } else {
                editorMenu.setSaveEnabled(false);
            }
        }
        // The sales scene and the premium banner are driven by the scroller's top and bottom
        // fades.
        salesScene.setFade(fontScroller.topFade());
        premiumBanner.setSlideProgress(fontScroller.bottomFade());

        // Runs after the hasActiveLayer check, so a locked premium font (the banner above 0.2)
        // disables both save and share.
        if (premiumBanner.getProgress() > 0.2f) {
            editorMenu.setSaveEnabled(false);
            editorMenu.setShareEnabled(false);
        } else {
            editorMenu.setShareEnabled(true);
        }
    }

    /**
     * Non-render tiles are newly loaded photos. Render tiles are full images for a pending export,
     * and share takes precedence over save when both flags are set. A null render image leaves
     * both flags as they were.
     */
    @Override
    public void onTileReady(RecyclableBitmap image, boolean zoom, boolean isRender) {
        if (!isRender) {
            pendingSave = false;
            pendingShare = false;

            // Reloading the current photo changes nothing. Otherwise the old photo is recycled,
            // and a fresh text layer is created unless this is a zoom on an existing photo.
            if (image != photoLayer.getWorkingPhoto()) {
                boolean firstPhoto = false;
                if (photoLayer.getWorkingPhoto() != null) {
                    photoLayer.getWorkingPhoto().recycle();
                } else {
                    firstPhoto = true;
                }
                if (!zoom || firstPhoto) {
                    photoLayer.reset();
                    TextElement newText = new TextElement(config);
                    // The starting font size is a tenth of the image width, so 108 for a 1080-wide
                    // photo.
                    newText.setFontSize(image.getWidth() / 10f);
                    photoLayer.selectLayer(newText);
                    photoLayer.setDoubleTapMode(true);
                }
                // Pops the top screen, usually the gallery, before showing the new photo.
                isEnabled();
                fontScroller.resetFrames();
                fontScroller.hide();
                colourKnob.hide();
                photoLayer.setWorkingPhoto(image);
                photoLayer.resetBounceCounter();
                if (lastFrame != null) {
                    layoutForFrame(lastFrame);
                }
            }
        } else {
            if (image != null) {
                if (pendingShare) {
                    pendingShare = false;
                    shareImage(image);
                }else if (pendingSave) {
                    pendingSave = false;
                    saveImage(image);
                }
            }
        }
    }

    /**
     * Zero-sized canvases are skipped. The first drawable frame sets up the layout, so the arrow
     * animation reads offsets that are already valid.
     */
    @Override
    public void draw(DrawCanvas canvas) {
        if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            if (!this.initialized) {
                this.initialized = true;
                Vec2 frame = new Vec2(canvas.getWidth(), canvas.getHeight());
                layoutForFrame(frame);
            }

            updateCropAnimation(canvas);

            canvas.fillColor(ColorUtil.BLACK);

            try {
                for (Element2 layer : layers) {
                    // save and restore around each layer stop one layer's transforms or clips from
                    // reaching the next.
                    canvas.save();
                    layer.draw(canvas);
                    canvas.restore();
                }
            } catch (ConcurrentModificationException e) {
                Log.d("CONCURMOD", "CONCURMOD");
            }
        }
    }

    @Override
    public void onFontChosen(FontEntry entry) {
        this.photoLayer.onFontChosen(entry);
    }

    public void setTouchTarget(Element2 layer) {
        this.touchTarget = layer;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * Runs only with a photo loaded. It records the render scale and sends tracking events, then
     * asks for the full-size tile with -1 dimensions and this as the callback. The pendingShare
     * flag routes the result in onTileReady.
     */
    @Override
    public void onShare(String packageName) {
        if (photoLayer.getWorkingPhoto() != null) {
            getConfig().getBus().post(new TrackingEvent("NAVIGATION",
                                              "Share",
                                              "Share", 0L));

            config.getBus().post(new Command(KeyboardState.SHOW_LOADER));

            pendingShare = true;
            shareTarget = packageName;
            this.renderScale = photoLayer.getWorkingPhoto().getWidth();

            if(photoLayer.hasLayers()){
                // The first layer is cast to TextItem, and its font or style path is reported as
                // the render label.
                TextItem mainText = (TextItem) photoLayer.getLayers().get(0);

                if(mainText != null ){
                    if(mainText instanceof CharItem || mainText instanceof TextElement) {
                        String fontLabel = "N/A";
                        if (mainText instanceof CharItem) {
                            fontLabel = ((CharItem) mainText).getFont().getPath();
                        } else if(mainText instanceof TextElement) {
                            fontLabel = ((TextElement) mainText).getStyle().getPath();
                        }

                        config.getBus().post(new TrackingEvent("SHARE",
                                "Render", fontLabel, 0L));
                    }
                }
            }
            config.getBus().post(new TrackingEvent("SHARE",
                    "Share", shareTarget, 0L));

            config.getImageSource().loadTile(photoLayer.getWorkingPhoto().getLabel(), config.getBus(), -1, -1, this);
        }
    }

    /**
     * Loads a cached tile sized to the display's pixel dimensions; it arrives through onTileReady.
     */
    public void exportImage(String filename, boolean large) {
        getConfig().getImageSource().loadTileCached(filename, getConfig().getBus(),
                                       getConfig().getActivity().getResources().getDisplayMetrics().widthPixels,
                                       getConfig().getActivity().getResources().getDisplayMetrics().heightPixels,
                                       large, this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean dispatchTouch(TouchState state) {
        return false;
    }

    @Override
    public boolean hitTest(GestureTransform transform) {
        // The list is reversed in place and then restored, so the draw order stays the same. The
        // walk stops at the first layer that accepts, and the method always reports the gesture as
        // handled.
        transform.setFilter(touchTarget);
        // the topmost layer gets the gesture first
        Collections.reverse(layers);
        for (Element2 layer : layers) {
            if (layer.hitTest(transform)) {
                break;
            }
        }
        Collections.reverse(layers);

        return true;
    }

    @Override
    public void stop() {
        // Pairs with the registration in the constructor.
        config.getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
    }

    @Override
    public void onImageSelected(String filename) {
        // Posts an editor request instead of loading the image directly.
        getConfig().getBus().post(new EditRequest(EditMode.EDITOR, filename));
    }

    @Override
    public void reset() { }

    @Override
    public boolean isFinished() {
        // With both the menu and the help panel valid, the method pushes the start screen and
        // returns true if that screen is valid, and returns false otherwise. In every other case
        // it pops the top screen and returns true.
        if (editorMenu.isValid() && helpPanel.isValid()) {
            if (startScreen.isValid()) {
                pushScreen(startScreen);
                return true;
            } else {
                return false;
            }
        } else {
            isEnabled();
            return true;
        }
    }

    @Override
    public void show() {
        fontScroller.show();
        arrowButton.show();
        colourKnob.show();
    }

    @Override
    public void hide() { }

    /**
     * Used throughout as "close the top screen": it pops and hides one screen and returns false
     * when the stack is empty.
     */
    @Override
    public boolean isEnabled() {
        if (screenStack.size() > 0) {
            screenStack.pop().hide();
            return true;
        } else {
            return false;
        }
    }

    public void clearSelection() {
        // The working photo is recycled before its reference is cleared.
        if (photoLayer.getWorkingPhoto() != null) {
            photoLayer.getWorkingPhoto().recycle();
        }
        photoLayer.setWorkingPhoto(null);
    }

    public ConfigModule getConfig() {
        return config;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void onNew() {
        getConfig().getBus().post(new TrackingEvent("NAVIGATION",
                                          "New",
                                          "New", 0L));

        // Closes the current top screen, then puts the gallery back on top.
        isEnabled();
        pushScreen(startScreen);
        fontScroller.resetFrames();
    }

    @Override
    public void onCrop() {
        getConfig().getBus().post(new TrackingEvent("NAVIGATION",
                                          "Crop",
                                          "Crop", 0L));
        isEnabled();
        getConfig().getBus().post(new EditRequest(EditMode.CROP));
    }

    /**
     * Mirrors onShare but sets pendingSave. The layout-changed flag is cleared as soon as the tile
     * is requested, not after rendering.
     */
    @Override
    public void onSave() {
        if (photoLayer.getWorkingPhoto() != null) {
            getConfig().getBus().post(new TrackingEvent("NAVIGATION",
                                              "Save",
                                              "Save", 0L));

            if(photoLayer.hasLayers()){
                TextItem mainText = (TextItem) photoLayer.getLayers().get(0);


                if(mainText != null ){
                    if(mainText instanceof CharItem || mainText instanceof TextElement) {
                        String fontLabel = "N/A";
                        if (mainText instanceof CharItem) {
                            fontLabel = ((CharItem) mainText).getFont().getPath();
                        } else if(mainText instanceof TextElement) {
                            fontLabel = ((TextElement) mainText).getStyle().getPath();
                        }

                        config.getBus().post(new TrackingEvent("SHARE",
                                "Render", fontLabel, 0L));
                    }
                }
            }
            config.getBus().post(new TrackingEvent("SHARE",
                                         "Save",
                                         "Save", 0L));

            config.getBus().post(new Command(KeyboardState.SHOW_LOADER));
            pendingSave = true;
            this.renderScale = photoLayer.getWorkingPhoto().getWidth();

            config.getImageSource().loadTile(photoLayer.getWorkingPhoto().getLabel(), config.getBus(), -1, -1, this);

            photoLayer.getSelectedLayer().setLayoutChanged(false);
        }
    }

    @Override
    public void onMore() {
        getConfig().getBus().post(new TrackingEvent("NAVIGATION",
                                          "More",
                                          "More", 0L));

        // Closes the top screen before showing the help panel.
        isEnabled();
        pushScreen(helpPanel);
    }

    /**
     * Once the basic bundle SKU is allowed, the image watermark and the share promotional text are
     * both dropped.
     */
    @Subscribe
    public void notifyBillingSuccessful(Invoice item) {
        if (Inventory.getInstance().isAllowedSku("com.rallera.quick.bundles.basic")) {
            photoLayer.setWatermark((RecyclableBitmap) null);
            showWatermark = false;
        }
    }

    @Override
    public void onDismiss() {
        fontScroller.selectIndex(1);
    }

    @Subscribe
    public void onBillingFinishedLoading(Product state) {
        this.premiumBanner.onPurchase(state);
    }

    /**
     * Performs the same watermark check as notifyBillingSuccessful, then forwards the order to the
     * scroller.
     */
    @Subscribe
    public void onBillingInitialized(Order purchase) {
        if (Inventory.getInstance().isAllowedSku("com.rallera.quick.bundles.basic")) {
            photoLayer.setWatermark((RecyclableBitmap) null);
            showWatermark = false;
        }
        fontScroller.onOrder(purchase);
    }

    /**
     * Only NO_KEYBOARD_CHANGE is handled here; the keyboard counts as visible exactly when the
     * photo layer is selecting.
     */
    @Subscribe
    public void onGeneralEvent(Command event) {
        if (event.getRequest() == KeyboardState.NO_KEYBOARD_CHANGE) {
            if (photoLayer.isSelecting()) {
                keyboardVisibility = 1f;
            } else {
                keyboardVisibility = 0f;
            }
        }
    }

    /**
     * When the keyboard is enabled during text selection, the canvas is deactivated and the
     * overlay controls are hidden.
     */
    @Subscribe
    public void onKeyBoardEvent(KeyboardRequest response) {
        if (response.isEnabled() && photoLayer.isSelecting()) {
            photoLayer.setActive(false);
            photoLayer.setDoubleTapMode(false);
            fontScroller.hide();
            arrowButton.hide();
            colourKnob.hide();
        }
    }

    @Subscribe
    public void onScreenChangeEvent(Navigation event) {
        // The widgets handle the new size first, so layoutForFrame reads their updated sizes.
        if (event.getType() == NavigationType.SCREEN_SIZE) {
            colourKnob.onScreenSize(event);
            fontScroller.onScreenSize(event);
            editorMenu.onScreenSize(event);
            startScreen.onScreenChange(event);
            layoutForFrame(event.getSize());

            if (photoLayer.isSelecting()) {
                keyboardVisibility = 1f;
            } else {
                keyboardVisibility = 0f;
            }
        }
    }

    @Override
    public void onSwipeAway() {

        // A swipe counts as back only while the premium banner is fully hidden, at progress 0.
        if (premiumBanner.getProgress() == 0) {
            handleBackPress();
        }
    }

    @Override
    public void onTap() {
        handleBackPress();
    }

    @Override
    public void onOutsideTouch() {
        // Closes the top screen, if there is one.
        isEnabled();
    }

    @Override
    public void onClose() {
        isEnabled();
    }
}
