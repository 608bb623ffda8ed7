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

/**
 * Root editing screen. It owns the layer list, lays the panels out for portrait or landscape,
 * routes gestures topmost-first, and turns save and share requests into a render. pendingSave and
 * pendingShare record which request the next rendered image (onTileReady with isRender true) is
 * for.
 */
public class QuickMainScreen implements DocumentCanvasInterface, VisibilityListener, Animatable, ImageListener, SceneListener, TapListener, MenuListener, FontListener, HelpListener {


    private ConfigModule host;

    private boolean visible;

    private List<Element2> layers;

    private DocumentCanvas photoLayer;

    private KnobWidget shadowLayer;

    private Element2 backgroundLayer;

    private boolean initialized;

    private ExportListener listener;

    private SalesScene logoLayer;

    private boolean pendingSave;

    private Vec2 lastFrame;

    FontScroller topPanel;

    private GraphicsFactory renderer;

    private PremiumBanner leftPanel;
    PaintWrapper fillPaint;
    private LinkedList<TweenGroup> screenStack = new LinkedList<TweenGroup>();
    private boolean pendingShare;
    private String shareTarget;

    private ArrowButton frameOverlay;

    private float spacing;
    private HelpPanel rightPanel;
    private float density;
    private EditorMenu bottomPanel;
    private float renderScale;
    private float keyboardVisibility;
    private Element2 touchTarget = null;

    private GalleryScreen startScreen;

    private boolean showWatermark = true;

    private GalleryObserver mediaObserver;

    @Inject
    public QuickMainScreen(ConfigModule host, EventBus bus, QuickKeyboardEventHandler keyboard, PurchaseRequestHandler purchase, ImagePicker picker, CameraRequestHandler camera) throws IOException {
        this.host = host;
        this.layers = new ArrayList<>();
        this.density = getHost().getScreenMetrics().getDensity();
        renderer = host.getGraphicsFactory();
        keyboardVisibility = 0f;
        mediaObserver = new GalleryObserver(bus);
        // Passing true means changes to any descendant of the external images URI also reach the
        // observer.
        host.getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver );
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
        // Each failure divides both sides by 1.25, so a 4000-pixel width is tried as 4000, 3200,
        // 2560 and so on, down to about 537 on the tenth attempt. After that attempt fails, null
        // is returned.
        int maxTries = 10;
        while (maxTries > 0) {
            try {
                // The casts truncate, so fractional sizes left by the divisions round down.
                return renderer.createBitmap((int) width, (int) height);
            } catch (OutOfMemoryError e) {
                Log.d("High Res", "Could not Create Native Bitmap! Reducing Size");
                width = width / 1.25f;
                height = height / 1.25f;
                // A garbage-collection hint and a one-second pause before each retry, so ten
                // failures block the calling thread for about ten seconds.
                System.gc();
                try {Thread.sleep(1000);} catch (InterruptedException ex) {ex.printStackTrace();}
            }
            maxTries--;
        }
        return null;
    }

    /**
     * Synchronized like saveImage, so the two exports never run at the same time on this screen.
     * The incoming image is drawn into a fresh bitmap of the same size and then recycled.
     */
    private synchronized void shareImage(RecyclableBitmap image) {
        Log.d("OverMainScreen - Events", "Share Requested");

        RecyclableBitmap export = createBitmapWithRetry(image.getWidth(), image.getHeight());
        if (export == null) {
            image.recycle();
            host.getBus().post(new Command(KeyboardState.HIDE_LOADER));
            return;
        }
        export.setLabel(image.getLabel());
        DrawCanvas canvas = renderer.createCanvas(export);

        // renderScale is the working photo's width when the request was made. A 2000-pixel photo
        // exported at 2000 gives 1.0; if a retry shrank the export to 1600, the ratio is 0.8.
        float ratio = export.getWidth() / renderScale;

        photoLayer.renderScene(image, canvas, ratio, false);

        // Recycled once drawn; the caller's bitmap must not be used after this call.
        image.recycle();

        String text = "";
        String subject = "";

        // Captions are added only while the watermark is shown. A null or blank target leaves both
        // subject and text empty.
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
     * A square frame counts as portrait. The frame is kept in lastFrame so that a newly loaded
     * photo can re-apply the same layout.
     */
    private void layoutForFrame(Vec2 frame) {
        lastFrame = frame;
        if (frame.getY() >= frame.getX()) {
            topPanel.setOffset(0, frame.getY() - topPanel.getSize().getY());
            shadowLayer.setOffset(0, topPanel.getOffsetY());

            leftPanel.setCanvasWidth((int) frame.getX());
            leftPanel.setOffset(0, topPanel.getOffsetY() - leftPanel.getSize().getY());
            leftPanel.setRightInset(0f);

            bottomPanel.setCanvasWidth((int) frame.getX());
            bottomPanel.setCanvasHeight((int) frame.getY());

            bottomPanel.getSize();

            bottomPanel.setOffset(0, frame.getY() - bottomPanel.getSize().getY());

            rightPanel.setCanvasWidth((int) frame.getX());
            rightPanel.setOffset(0, frame.getY() - rightPanel.getSize().getY());

            photoLayer.setBottomInset((int) topPanel.getSize().getY());
            photoLayer.setRightInset(0);
        } else {
            topPanel.setCanvasHeight((int) frame.getY());
            topPanel.setCanvasWidth((int) frame.getX());
            topPanel.setOffset((frame.getX() - topPanel.getSize().getX()), 0);

            shadowLayer.setOffset(topPanel.getOffsetX(), 0);

            bottomPanel.setCanvasHeight((int) frame.getY());
            bottomPanel.setCanvasWidth((int) frame.getX());

            bottomPanel.getSize();

            bottomPanel.setOffset(frame.getX() - bottomPanel.getSize().getX(), 0);

            leftPanel.setCanvasWidth((int) frame.getX());
            leftPanel.setCanvasHeight((int) frame.getY());
            leftPanel.setRightInset(topPanel.getSize().getX());
            // Centred vertically: a 1080-pixel frame with a 200-pixel panel gives an offset of
            // 440.
            leftPanel.setOffset(0, (frame.getY() / 2f) - (leftPanel.getSize().getY() / 2f));

            rightPanel.setCanvasWidth((int) frame.getX());
            rightPanel.setOffset(0, frame.getY() - rightPanel.getSize().getY());

            // In landscape the photo is inset by the top panel's width instead of being limited by
            // its height.
            photoLayer.setRightInset((int) topPanel.getSize().getX());
            photoLayer.setBottomInset(0);
        }
    }

    private synchronized void saveImage(RecyclableBitmap image) {
        Log.d("High Res", "Starting saving photo.");
        RecyclableBitmap export = createBitmapWithRetry(image.getWidth(), image.getHeight());
        if (export == null) {
            image.recycle();
            host.getBus().post(new Command(KeyboardState.HIDE_LOADER));
            return;
        }
        export.setLabel(image.getLabel());
        DrawCanvas canvas = renderer.createCanvas(export);

        float ratio = export.getWidth() / renderScale;

        photoLayer.renderScene(image, canvas, ratio, false);

        image.recycle();

        listener.onImageRendered(export);

        photoLayer.exportAll();
    }

    /**
     * Moves frameOverlay along the longer axis, from just above shadowLayer to just above
     * bottomPanel, minus spacing. Its scale follows the same eased progress.
     */
    private void updateCropAnimation(DrawCanvas canvas) {
        float start;
        float end;
        float progress;

        if (canvas.getHeight() >= canvas.getWidth()) {
            start = shadowLayer.getOffsetY() - frameOverlay.getSize().getY();
            end = bottomPanel.getOffsetY() - frameOverlay.getSize().getY() - spacing;
        } else {
            start = shadowLayer.getOffsetX() - frameOverlay.getSize().getX();
            end = bottomPanel.getOffsetX() - frameOverlay.getSize().getX() - spacing;
        }

        if (!bottomPanel.isValid()) {
            // Quartic easing. At a raw progress of 0.5 this gives 0.9375 while closed and 0.0625
            // while open.
            progress = 1.0f - (float) Math.pow(1.0f - bottomPanel.getProgress(), 4);
        } else {
            progress = (float) Math.pow(bottomPanel.getProgress(), 4);
        }

        frameOverlay.setScale(progress);

        float offset = start + (progress * (end - start));
        if (canvas.getHeight() >= canvas.getWidth()) {
            frameOverlay.setOffset((canvas.getWidth() / 2f) - (frameOverlay
                    .getSize().getX() / 2f), offset - (3 * density));
        } else {
            frameOverlay.setOffset(offset - (3 * density),
                                   (canvas.getHeight() / 2f) - (frameOverlay.getSize().getY() / 2f));
        }
    }

    /**
     * The order of layers.add is the drawing order (bottom first) and the reverse of the gesture
     * order. The screen stack starts with startScreen.
     */
    private void initScreens() throws IOException {
        topPanel = new FontScroller(host);
        topPanel.show();
        photoLayer = new DocumentCanvas(host, false, true);
        photoLayer.setListener(this);
        photoLayer.setMoveMode(true);

        RecyclableBitmap watermark = getHost().getGraphicsFactory().loadBitmap(SourceType.ASSET, "images/brand/watermark.png");
        photoLayer.setWatermark(watermark);

        topPanel.setListener(this);
        layers.add(photoLayer);
        // Must run before backgroundLayer is added, because initRenderer is what creates it.
        initRenderer();
        layers.add(backgroundLayer);
        layers.add(topPanel);
        frameOverlay = new ArrowButton(host);
        frameOverlay.setListener(this);
        // A 2 dp gap between the overlay and the bottom panel.
        spacing = 2.0f * density;
        frameOverlay.show();
        layers.add(frameOverlay);
        leftPanel = new PremiumBanner(host);

        leftPanel.setOffset(0, 0);
        leftPanel.invalidate();
        layers.add(leftPanel);
        shadowLayer = new KnobWidget(host);
        shadowLayer.setOffset(0, 0);
        shadowLayer.setListener(photoLayer);
        layers.add(shadowLayer);
        bottomPanel = new EditorMenu(host);
        bottomPanel.setListener(this);
        layers.add(bottomPanel);
        rightPanel = new HelpPanel(host);
        rightPanel.setListener(this);
        layers.add(rightPanel);
        // Built even on tablets, because update sets its fade on every frame.
        logoLayer = new SalesScene(host);
        logoLayer.setListener(this);
        logoLayer.invalidate();
        if (!getHost().isTablet()) { // the logo scene is not shown on tablets
            layers.add(logoLayer);
        }
        startScreen = new GalleryScreen(getHost());
        startScreen.setImageListener(this);
        layers.add(startScreen);
        pushScreen(startScreen);
    }


    private void initRenderer() {
        fillPaint = getHost().getGraphicsFactory().createPaint();
        fillPaint.setStyle(PaintStyleType.FILL);
        backgroundLayer = new GradientBackground(this, host);

    }

    /**
     * When bottomPanel is open it is pushed; otherwise the top screen is popped and shown.
     */
    private void handleBackPress() {
        if (bottomPanel.isValid()) {
            pushScreen(bottomPanel);
        } else {
            isEnabled();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void update(long time) {
        if (keyboardVisibility == 1) {
            topPanel.setFadeAmount(1.0f);
            shadowLayer.setFade(1.0f);
        } else {
            topPanel.setFadeAmount(bottomPanel.getProgress());
            shadowLayer.setFade(bottomPanel.getProgress());
        }

        if (startScreen.isValid()) {
            if (topPanel.getProgress() > 0.2f || keyboardVisibility == 1) {
                frameOverlay.show();
            } else {
                frameOverlay.hide();
            }
        }

        try {
            // Adding or removing a layer during iteration ends this frame's updates early. The
            // exception is only logged.
            for (Element2 layer : layers) {
                layer.update(time);
            }
        } catch (ConcurrentModificationException e) {
            Log.d("CONCURMOD", "CONCURMOD");
        }
        if (photoLayer.getSelectedLayer() != null) {
            if (photoLayer.hasActiveLayer()) {
                bottomPanel.setSaveEnabled(true);
            } else {
                bottomPanel.setSaveEnabled(false);
            }
        }
        logoLayer.setFade(topPanel.topFade());
        leftPanel.setSlideProgress(topPanel.bottomFade());

        // Runs after the hasActiveLayer check, so a locked premium font (the banner above 0.2)
        // disables both save and share.
        if (leftPanel.getProgress() > 0.2f) {
            bottomPanel.setSaveEnabled(false);
            bottomPanel.setShareEnabled(false);
        } else {
            bottomPanel.setShareEnabled(true);
        }
    }

    @Override
    public void onTileReady(RecyclableBitmap image, boolean zoom, boolean isRender) {
        if (!isRender) {
            pendingSave = false;
            pendingShare = false;

            // The same bitmap delivered again is ignored, so the current photo is never recycled
            // while still in use.
            if (image != photoLayer.getWorkingPhoto()) {
                boolean firstPhoto = false;
                if (photoLayer.getWorkingPhoto() != null) {
                    photoLayer.getWorkingPhoto().recycle();
                } else {
                    firstPhoto = true;
                }
                if (!zoom || firstPhoto) {
                    photoLayer.reset();
                    TextElement newText = new TextElement(host);
                    // Font size is a tenth of the image width: 3000 pixels gives 300.
                    newText.setFontSize(image.getWidth() / 10f);
                    photoLayer.selectLayer(newText);
                    photoLayer.setDoubleTapMode(true);
                }
                isEnabled();
                topPanel.resetFrames();
                topPanel.hide();
                shadowLayer.hide();
                photoLayer.setWorkingPhoto(image);
                photoLayer.resetBounceCounter();
                // lastFrame stays null until the first layout has happened.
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

    @Override
    public void draw(DrawCanvas canvas) {
        // A zero-sized canvas is skipped entirely. Only the first non-empty canvas triggers layout
        // here; later sizes arrive through SCREEN_SIZE events.
        if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            if (!this.initialized) {
                this.initialized = true;
                Vec2 frame = new Vec2(canvas.getWidth(), canvas.getHeight());
                layoutForFrame(frame);
            }

            updateCropAnimation(canvas);

            // Cleared to black first, because the gradient background covers only part of the
            // canvas.
            canvas.fillColor(ColorUtil.BLACK);

            try {
                for (Element2 layer : layers) {
                    // Each layer draws between save and restore, so transforms do not leak into
                    // the next layer.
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

    @Override
    public void onThumbnailSelected(String packageName) {
        if (photoLayer.getWorkingPhoto() != null) {
            getHost().getBus().post(new TrackingEvent("NAVIGATION",
                                              "Share",
                                              "Share", 0L));

            host.getBus().post(new Command(KeyboardState.SHOW_LOADER));

            pendingShare = true;
            shareTarget = packageName;
            // Set before exporting so that shareImage's ratio uses the photo's width at request
            // time.
            this.renderScale = photoLayer.getWorkingPhoto().getWidth();

            if(photoLayer.hasLayers()){
                // The first layer is cast to TextItem; a layer of any other type throws
                // ClassCastException here.
                TextItem mainText = (TextItem) photoLayer.getLayers().get(0);

                if(mainText != null ){
                    if(mainText instanceof CharItem || mainText instanceof TextElement) {
                        String fontLabel = "N/A";
                        if (mainText instanceof CharItem) {
                            fontLabel = ((CharItem) mainText).getFont().getPath();
                        } else if(mainText instanceof TextElement) {
                            fontLabel = ((TextElement) mainText).getStyle().getPath();
                        }

                        host.getBus().post(new TrackingEvent("SHARE",
                                "Render", fontLabel, 0L));
                    }
                }
            }
            host.getBus().post(new TrackingEvent("SHARE",
                    "Share", shareTarget, 0L));

            host.getImageSource().loadTile(photoLayer.getWorkingPhoto().getLabel(), host.getBus(), -1, -1, this);
        }
    }

    public void exportImage(String filename, boolean isChainLetter) {
        getHost().getImageSource().loadTileCached(filename, getHost().getBus(),
                                       getHost().getActivity().getResources().getDisplayMetrics().widthPixels,
                                       getHost().getActivity().getResources().getDisplayMetrics().heightPixels,
                                       isChainLetter, this);
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    @Override
    public boolean dispatchTouch(TouchState state) {
        return false;
    }

    @Override
    public boolean hitTest(GestureTransform transform) {
        // Always returns true, so the gesture counts as consumed even when no layer took it.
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
        host.getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
    }

    @Override
    public void onImageSelected(String filename) {
        getHost().getBus().post(new EditRequest(EditMode.EDITOR, filename));
    }

    @Override
    public void reset() { }

    @Override
    public boolean isFinished() {
        if (bottomPanel.isValid() && rightPanel.isValid()) {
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
        topPanel.show();
        frameOverlay.show();
        shadowLayer.show();
    }

    @Override
    public void hide() { }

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
        if (photoLayer.getWorkingPhoto() != null) {
            photoLayer.getWorkingPhoto().recycle();
        }
        photoLayer.setWorkingPhoto(null);
    }

    public ConfigModule getHost() {
        return host;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void onNew() {
        getHost().getBus().post(new TrackingEvent("NAVIGATION",
                                          "New",
                                          "New", 0L));

        // Pops the current screen first, so startScreen ends up on top.
        isEnabled();
        pushScreen(startScreen);
        topPanel.resetFrames();
    }

    @Override
    public void onCrop() {
        getHost().getBus().post(new TrackingEvent("NAVIGATION",
                                          "Crop",
                                          "Crop", 0L));
        isEnabled();
        getHost().getBus().post(new EditRequest(EditMode.CROP));
    }

    @Override
    public void onSave() {
        if (photoLayer.getWorkingPhoto() != null) {
            getHost().getBus().post(new TrackingEvent("NAVIGATION",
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

                        host.getBus().post(new TrackingEvent("SHARE",
                                "Render", fontLabel, 0L));
                    }
                }
            }
            host.getBus().post(new TrackingEvent("SHARE",
                                         "Save",
                                         "Save", 0L));

            host.getBus().post(new Command(KeyboardState.SHOW_LOADER));
            pendingSave = true;
            this.renderScale = photoLayer.getWorkingPhoto().getWidth();

            host.getImageSource().loadTile(photoLayer.getWorkingPhoto().getLabel(), host.getBus(), -1, -1, this);

            photoLayer.getSelectedLayer().setLayoutChanged(false);
        }
    }

    @Override
    public void onMore() {
        getHost().getBus().post(new TrackingEvent("NAVIGATION",
                                          "More",
                                          "More", 0L));

        isEnabled();
        pushScreen(rightPanel);
    }

    @Subscribe
    public void notifyBillingSuccessful(Invoice item) {
        // The watermark is removed only when the basic bundle is allowed, and nothing here brings
        // it back. The same flag also turns off share captions.
        if (Inventory.getInstance().isAllowedSku("com.rallera.quick.bundles.basic")) {
            photoLayer.setWatermark((RecyclableBitmap) null);
            showWatermark = false;
        }
    }

    @Override
    public void onDismiss() {
        topPanel.selectIndex(1);
    }

    @Subscribe
    public void onBillingFinishedLoading(Product state) {
        this.leftPanel.onPurchase(state);
    }

    @Subscribe
    public void onBillingInitialized(Order purchase) {
        if (Inventory.getInstance().isAllowedSku("com.rallera.quick.bundles.basic")) {
            photoLayer.setWatermark((RecyclableBitmap) null);
            showWatermark = false;
        }
        topPanel.onOrder(purchase);
    }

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

    @Subscribe
    public void onKeyBoardEvent(KeyboardRequest response) {
        // The keyboard appearing during text selection hides the editing chrome and ends
        // double-tap mode.
        if (response.isEnabled() && photoLayer.isSelecting()) {
            photoLayer.setActive(false);
            photoLayer.setDoubleTapMode(false);
            topPanel.hide();
            frameOverlay.hide();
            shadowLayer.hide();
        }
    }

    @Subscribe
    public void onScreenChangeEvent(Navigation event) {
        // Only SCREEN_SIZE events are handled. Layout and keyboard visibility are recomputed from
        // the new screen.
        if (event.getType() == NavigationType.SCREEN_SIZE) {
            shadowLayer.onScreenSize(event);
            topPanel.onScreenSize(event);
            bottomPanel.onScreenSize(event);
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

        // Acts only once the left panel has slid fully back to 0.
        if (leftPanel.getProgress() == 0) {
            handleBackPress();
        }
    }

    @Override
    public void onTap() {
        handleBackPress();
    }

    @Override
    public void onOutsideTouch() {
        isEnabled();
    }

    @Override
    public void onClose() {
        isEnabled();
    }
}
