/*
 * Top-level controller for the photo captioning screen. It builds a fixed list of scene nodes,
 * updates and draws them in list order each frame, and offers touches to them in reverse order so
 * the topmost drawn node gets first chance. It registers itself and four injected helpers on the
 * app event bus and reacts to keyboard, screen-size and bundle events. Navigation uses a stack of
 * hidden panels: pushLayer disables a panel and onBackPressed pops and re-enables the most recent
 * one. Share and save set a pending flag and request the full photo; when it arrives through
 * onFontChanged with update set, the photo and document content are drawn into a new bitmap and
 * passed to the ExportListener.
 */
package com.rallera.quick.application;

import android.util.Log;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.Context2;
import com.rallera.engine.billing.events.BundleRemovedEvent;
import com.rallera.engine.billing.events.BundleUpdateEvent;
import com.rallera.engine.billing.events.BundlesLoadedEvent;
import com.rallera.common.Action;
import com.rallera.common.Callback;
import com.rallera.common.Observer;
import com.rallera.engine.events.AnalyticsEvent;
import com.rallera.engine.events.AnalyticsEventMessage;
import com.rallera.engine.events.EventType;
import com.rallera.engine.events.EventType2;
import com.rallera.engine.events.KeyPreImeEvent;
import com.rallera.engine.events.ScreenEvent;
import com.rallera.app.core.FontItem;
import com.rallera.graphics.BitmapImage;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.app.listeners.FontChangeListener;
import com.rallera.scene.Controller;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.engine.scene.control.Adjustable;
import com.rallera.document.canvas.LayoutGroup;
import com.rallera.document.canvas.OverDocument;
import com.rallera.document.canvas.Refreshable;
import com.rallera.ui.knob.KnobWidget;
import com.rallera.text.editor.TextArea;
import com.rallera.engine.scene.document.text.TextItem;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;
import com.rallera.quick.events.EditMode;
import com.rallera.quick.events.EditRequest;
import com.rallera.quick.markers.Sentinel;
import com.rallera.quick.ui.AboutListener;
import com.rallera.quick.ui.AboutScreen;
import com.rallera.quick.ui.FontPicker;
import com.rallera.quick.ui.FontPickerListener;
import com.rallera.quick.ui.LoadingSpinner;
import com.rallera.quick.ui.PageMenu;
import com.rallera.quick.ui.PageMenuListener;
import com.rallera.quick.ui.TapListener;
import com.rallera.quick.ui.UpgradeCallback;
import com.rallera.quick.ui.UpgradePanel;
import com.rallera.quick.ui.UpgradeScreen;
import com.rallera.quick.ui.gallery.ImportListener;
import com.rallera.quick.ui.gallery.ImportPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class MainScreen implements FontChangeListener, Refreshable, Controller, ImportListener, UpgradeCallback, TapListener, FontPickerListener, AboutListener, PageMenuListener {
    /**
     * Panels hidden by pushLayer, newest at the head; the same panel may appear more than once,
     * and each pop re-enables one entry.
     */
    private LinkedList<LayoutGroup> layerStack = new LinkedList<LayoutGroup>();
    private Context2 app;
    private UpgradePanel statusLayer;
    private Node activeLayer = null;
    private boolean captionEnabled = true;
    private PageMenu navBar;
    /**
     * Package-visible because BackgroundLayer reads it to paint its gradient.
     */
    Paint2 gradientDrawer;
    private UpgradeScreen progressLayer;
    /**
     * Screen metric unit; layout offsets are multiples of it (edgeOffset is two units, the frame
     * spinner sits three units before its anchor).
     */
    private float unitSize;
    private OverDocument document;

    private LoadingSpinner frameLayer;
    /**
     * Set by the first draw with a positive canvas size, which performs the initial layout.
     */
    private boolean sizeInitialized;
    /**
     * Size of the last layout, null until the first one; onFontChanged reuses it to lay out again
     * after a new photo is set.
     */
    private Size canvasSize;
    private ImportPanel toolLayer;
    private KnobWidget knob;
    private GraphicsFactory bitmapFactory;
    /**
     * Width of the document photo at the moment share or save was requested; the export divides
     * the new bitmap's width by it to get the draw factor.
     */
    private float exportScale;
    /**
     * Draw and update order, bottom first; dispatchTouch walks it in reverse.
     */
    private List<Node> layers;
    /**
     * 1 when the document was active at the last screen-size or keyboard event, else 0; at 1,
     * update forces the photo layer and knob fully in.
     */
    private float keyboardAlpha;
    /**
     * Package-visible because BackgroundLayer reads its bottom fraction and size.
     */
    FontPicker photoLayer;
    private float edgeOffset;

    private Node backgroundLayer;

    /**
     * Share target string from onResult; shareImage picks caption text from it.
     */
    private String shareTarget;

    private boolean sharePending;
    private boolean savePending;

    /**
     * shareImage and saveImage call this without a null check, so setShareCallback must be called
     * before any export completes.
     */
    private ExportListener shareCallback;
    private AboutScreen menuLayer;

    private boolean visible;

    @Inject
    public MainScreen(Context2 context,
                      Sentinel sentinel,
                      Observer observer,
                      Callback callback,
                      Action commander) throws IOException {
        this.app = context;

        layers = new ArrayList<Node>();
        // unitSize must be read before initLayers, which derives edgeOffset from it.
        unitSize = getApp().getMetrics().getUnitSize();

        bitmapFactory = context.getGraphics();
        context.getEventBus().register(commander);
        context.getEventBus().register(sentinel);
        context.getEventBus().register(observer);
        context.getEventBus().register(callback);

        keyboardAlpha = 0f;
        context.getEventBus().register(this);
        initLayers();

        sizeInitialized = false;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void initLayers() throws IOException {
        photoLayer = new FontPicker(app);
        photoLayer.enable();

        document = new OverDocument(app, false, true);

        document.setListener(this);
        document.setBitmap(getApp().getGraphics().loadBitmap(FontSource.ASSET, "images/brand/watermark.png"));

        photoLayer.setListener(this);

        layers.add(document);

        initBackground();

        layers.add(backgroundLayer);
        layers.add(photoLayer);

        frameLayer = new LoadingSpinner(app);
        frameLayer.setListener(this);
        edgeOffset = unitSize * 2;
        frameLayer.enable();
        layers.add(frameLayer);

        statusLayer = new UpgradePanel(app);
        statusLayer.setPosition(0f, 0f);
        statusLayer.disable();
        layers.add(statusLayer);

        knob = new KnobWidget(app);
        knob.setPosition(0f, 0f);
        knob.setContext((Adjustable) document);
        layers.add(knob);

        navBar = new PageMenu(app);
        navBar.setListener(this);

        layers.add(navBar);

        menuLayer = new AboutScreen(app);
        menuLayer.setListener(this);

        layers.add(menuLayer);

        progressLayer = new UpgradeScreen(app);
        progressLayer.setListener(this);

        progressLayer.disable();
        // progressLayer is still created and kept in its field when purchased, because update sets
        // its alpha every frame even if it is never drawn.
        if (!getApp().isPurchased()) {
            layers.add(progressLayer);
        }

        toolLayer = new ImportPanel(getApp());
        toolLayer.setListener(this);
        layers.add(toolLayer);

        pushLayer(toolLayer);
    }

    /**
     * Hiding and remembering go together: the panel is disabled now and re-enabled by a later
     * onBackPressed.
     */
    private void pushLayer(LayoutGroup importFontPanel) {
        layerStack.push(importFontPanel);
        importFontPanel.disable();
    }

    @Override
    public boolean onBackPressed() {

        boolean activeView = false;

        if (layerStack.size() > 0) {
            layerStack.pop().enable();
            activeView = true;
        }
        return activeView;
    }

    // Retries with a smaller size while native memory runs out
    private Image createBitmap(float width, float height) {

        // Up to ten attempts; each OutOfMemoryError divides both sides by 1.25 and waits one
        // second, so 4000x3000 becomes 3200x2400, then 2560x1920, and null is returned after the
        // tenth failure.
        int retries = 10;

        while (retries > 0) {
            try {

                Image bitmap = null;

                bitmap = bitmapFactory.createBitmap((int) width, (int) height);

                return bitmap;

            } catch (OutOfMemoryError ome) {
                Log.d("High Res", "Could not Create Native Bitmap! Reducing Size");

                width /= 1.25f;
                height /= 1.25f;

                System.gc();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                retries--;
            }
        }

        return null;
    }

    /**
     * Synchronized together with saveImage, so two exports never draw at once. If no bitmap can be
     * made, the source is recycled and the loader is hidden before returning.
     */
    private synchronized void shareImage(Image source) {
        Log.d("OverMainScreen - Events", "Share Requested");

        BitmapImage result = (BitmapImage) createBitmap(source.getWidth(), source.getHeight());
        if (result == null) {
            source.recycle();
            app.getEventBus().post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
            return;
        }
        // The output keeps the source's key so the callback can identify which photo it came from.
        result.setKey(source.getKey());

        Canvas2 canvas = bitmapFactory.createCanvas(result);

        // If exportScale was 1080 and the new bitmap is 2160 wide, drawContent gets factor 2 and
        // scales the document content to match; a bitmap shrunk by createBitmap gives a
        // proportionally smaller factor.
        float factor = result.getWidth() / exportScale;

        document.drawContent(source, canvas, factor, false);

        // The source is released once drawn; only the result bitmap goes on to the callback.
        source.recycle();

        String bodyText = "";
        String title = "";

        // Caption text depends on the target only while captionEnabled is true. Three specific
        // package names get a body only, and mail-like targets also get a title. Any other target,
        // or a null or blank one, leaves both strings empty.
        if (captionEnabled) {
            if (shareTarget != null && !shareTarget.trim().equals("")) {
                if ("com.facebook.katana".equals(shareTarget)) {
                    bodyText = "that was Quick at photoapp.example";

                } else if ("com.instagram.android".equals(shareTarget)) {
                    bodyText = "#thatwasQuick @photoapp";

                } else if ("com.twitter.android".equals(shareTarget)) {
                    bodyText = "#thatwasQuick @photoapp";

                } else if (shareTarget.toLowerCase().contains("mail") || shareTarget.equals("com.google.android.gm")) {

                    title = "Quick Photo";
                    bodyText = "that was Quick at photoapp.example";
                }
            }
        }

        shareCallback.onImageShared(result, shareTarget, title, bodyText, false);
        document.recreateSurface().setInvalidated(false);

        document.exportStatistics();
    }

    /**
     * Same pipeline as shareImage but with no caption selection, and the result goes to
     * onImageSaved.
     */
    private synchronized void saveImage(Image source) {
        Log.d("High Res", "Starting saving photo.");
        BitmapImage result = (BitmapImage) createBitmap(source.getWidth(), source.getHeight());
        if (result == null) {
            source.recycle();
            app.getEventBus().post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
            return;
        }
        result.setKey(source.getKey());

        Canvas2 canvas = bitmapFactory.createCanvas(result);

        float factor = result.getWidth() / exportScale;

        document.drawContent(source, canvas, factor, false);

        source.recycle();
        shareCallback.onImageSaved(result);

        document.exportStatistics();
    }

    /**
     * Recycles the current photo before clearing it, so no other holder may still use that image.
     */
    public void clearSelection() {
        if (document.getPhoto() != null) {
            document.getPhoto().recycle();
        }
        document.setPhoto((Image) null);
    }

    /**
     * Bounds the load by the display's pixel width and height; the loaded image comes back through
     * onFontChanged with this as the listener.
     */
    public void loadImage(String mimeType, boolean crop) {
        getApp().getFontLoader().loadFont(mimeType, getApp().getEventBus(),
                getApp().getActivity().getResources().getDisplayMetrics().widthPixels,
                getApp().getActivity().getResources().getDisplayMetrics().heightPixels, crop, this);
    }

    @Override
    public void onFontChanged(Image bitmap, boolean sameSource, boolean update) {
        boolean activeLayout;

        if (!update) {
            savePending = false;
            sharePending = false;

            if (bitmap != document.getPhoto()) {
                if (document.getPhoto() != null) {
                    document.getPhoto().recycle();
                    activeLayout = false;
                } else {
                    activeLayout = true;
                }

                // activeLayout is true only when there was no previous photo, so the first photo
                // always gets a fresh TextArea. A later photo gets one only when sameSource is
                // false.
                if (!sameSource || activeLayout) {
                    document.reset();

                    TextArea textArea = new TextArea(app);
                    // Font size is a tenth of the bitmap width, for example 108 for a
                    // 1080-pixel-wide photo.
                    textArea.setFontSize(bitmap.getWidth() / 10f);

                    document.addItem(textArea);

                    document.setEditMode(true);


                }

                // Pops one hidden panel, which re-enables whatever was pushed last, such as the
                // import panel pushed during initLayers.
                onBackPressed();

                photoLayer.restoreDefaultFont();
                photoLayer.disable();
                knob.disable();
                document.setPhoto(bitmap);
                document.extendFrames();

                // Before the first draw there is no size yet; draw performs the layout then.
                if (canvasSize != null) {
                    layoutForSize(canvasSize);
                }
            }
        } else {
            // A null image leaves the pending flags set, so the next non-null update image is
            // still exported.
            if (!(bitmap == null)) {
                if (sharePending) {
                    sharePending = false;
                    shareImage(bitmap);
                } else if (savePending) {
                    savePending = false;
                    saveImage(bitmap);

                }
            }
        }
    }

    public Context2 getApp() {
        return app;
    }

    private void initBackground() {
        // The paint must exist before BackgroundLayer is constructed and drawn, since that layer
        // uses it on every frame.
        gradientDrawer = getApp().getGraphics().createPaint();
        gradientDrawer.setStyle(PaintStyle.FILL);

        backgroundLayer = new BackgroundLayer(this, app);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isRunning() {

        boolean handled = true;

        if (navBar.isVisible() && menuLayer.isVisible()) {
            if (toolLayer.isVisible()) {
                pushLayer(toolLayer);
            } else {
                handled = false;
            }
        } else {
            onBackPressed();
        }

        return handled;
    }

    /**
     * Places the frame spinner along the main axis, y in portrait and x in landscape. Its anchor
     * moves from the knob edge to the nav bar edge, less edgeOffset, as the nav bar animates.
     */
    private void layoutPreview(Canvas2 canvas) {

        float startTop;
        float startLeft;

        if (canvas.getHeight() >= canvas.getWidth()) {
            startTop = knob.getTop() - frameLayer.getSize().getHeight();
            startLeft = navBar.getTop() - frameLayer.getSize().getHeight() - edgeOffset;
        } else {
            startTop = knob.getLeft() - frameLayer.getSize().getWidth();
            startLeft = navBar.getLeft() - frameLayer.getSize().getWidth() - edgeOffset;
        }

        float progress;

        if (!navBar.isVisible()) {
            // Eased with a fourth power: at nav bar progress 0.5 a hidden bar gives 1 - 0.5^4 =
            // 0.9375, a visible bar gives 0.5^4 = 0.0625.
            progress = 1f - (float) Math.pow(1f - navBar.getProgress(), 4);
        } else {
            progress = (float) Math.pow(navBar.getProgress(), 4);
        }

        frameLayer.setRotation(progress);

        // Linear interpolation between the two anchors; with anchors 1000 and 800 and progress
        // 0.25, k is 1000 - 200 * 0.25 = 950.
        float k = startTop + (startLeft - startTop) * progress;

        float targetLeft;
        float targetTop;

        // The spinner sits three units before k on the main axis and is centred on the other axis.
        if (canvas.getHeight() >= canvas.getWidth()) {
            targetLeft = canvas.getWidth() / 2f - frameLayer.getSize().getWidth() / 2f;
            targetTop = k - unitSize * 3;

            frameLayer.setPosition(targetLeft, targetTop);

        } else {
            targetLeft = k - unitSize * 3;
            targetTop = canvas.getHeight() / 2f - frameLayer.getSize().getHeight() / 2f;
            frameLayer.setPosition(targetLeft, targetTop);
        }
    }

    @Override
    public void update(long elapsedTime) {

        if (keyboardAlpha == 1) {
            photoLayer.setFade(1);
            knob.setFadeAmount(1);
        } else {
            photoLayer.setFade(navBar.getProgress());
            knob.setFadeAmount(navBar.getProgress());
        }

        if (toolLayer.isVisible()) {
            if (photoLayer.getBottomFraction() > .2f || keyboardAlpha == 1) {
                frameLayer.enable();
            } else {
                frameLayer.disable();
            }
        }

        // If layers is changed during iteration, the exception is logged and the remaining nodes
        // miss this frame's update.
        try {
            for (Node node : layers) {
                node.update(elapsedTime);
            }
        } catch (ConcurrentModificationException concur) {
            Log.d("CONCURMOD", "CONCURMOD");
        }

        // Save is hidden while the document has a selectable item, but the check below shows it
        // again whenever the photo layer is more than 20% raised.
        if (document.recreateSurface() != null) {
            if (document.hasSelectableItem()) {
                navBar.setSaveHidden(true);
            } else {
                navBar.setSaveHidden(false);
            }
        }

        // Set even when progressLayer was never added to layers.
        progressLayer.setAlpha(photoLayer.getTopFraction());

        statusLayer.setSlideProgress(photoLayer.getBottomFraction());

        if (photoLayer.getBottomFraction() > 0.2f) {
            navBar.setSaveHidden(false);
            navBar.setShareHidden(false);
        } else {
            navBar.setShareHidden(true);
        }
    }

    @Override
    public void draw(Canvas2 canvas) {

        // A zero-sized canvas draws nothing and also postpones the first layout.
        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }

        // Only the first valid draw lays out from the canvas size; later sizes arrive through
        // onScreenSizeChanged.
        if (!sizeInitialized) {
            sizeInitialized = true;
            Size size = new Size(canvas.getWidth(), canvas.getHeight());
            layoutForSize(size);
        }

        // Runs every frame because the spinner position follows the nav bar's animation progress.
        layoutPreview(canvas);


        canvas.drawColor(ColorUtils.BLACK);

        try {
            for (Node node : layers) {
                // Saving and restoring around each node keeps one node's canvas transforms or
                // clips from reaching the next.
                canvas.save();
                node.draw(canvas);
                canvas.restore();
            }
        } catch (ConcurrentModificationException concur) {
            Log.d("CONCURMOD", "CONCURMOD");
        }
    }

    public void setActiveLayer(Node activeLayer) {
        this.activeLayer = activeLayer;
    }

    @Subscribe
    public void onKeyPreIme(KeyPreImeEvent event) {
        // When the keyboard is dismissed during editing, the document leaves edit mode and the
        // editing panels are hidden; refresh shows them again.
        if (event.isDismissed() && document.isActive()) {
            document.activate(false);
            document.setEditMode(false);
            photoLayer.disable();
            frameLayer.disable();
            knob.disable();
        }
    }

    @Subscribe
    public void onScreenSizeChanged(ScreenEvent event) {
        if (event.getType() == EventType2.SCREEN_SIZE) {
            knob.onScreenEvent(event);
            photoLayer.onScreenSizeChanged(event);
            navBar.onScreenSizeChanged(event);
            toolLayer.onScreenSize(event);
            layoutForSize(event.getSize());
            if (document.isActive()) {
                keyboardAlpha = 1;
            } else {
                keyboardAlpha = 0;
            }
        }
    }

    @Subscribe
    public void onKeyboardChanged(AnalyticsEventMessage event) {
        if (event.getType() == EventType.NO_KEYBOARD_CHANGE) {
            if (document.isActive()) {
                keyboardAlpha = 1;
            } else {
                keyboardAlpha = 0;
            }
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void layoutForSize(Size size) {

        canvasSize = size;

        if (canvasSize.getHeight() >= canvasSize.getWidth()) {
            photoLayer.setPosition(0, size.getHeight() - photoLayer.getSize().getHeight());
            knob.setPosition(0, photoLayer.getTop());

            statusLayer.setScreenWidth((int) size.getWidth());
            statusLayer.setPosition(0f, photoLayer.getTop() - statusLayer.getSize().getHeight());
            statusLayer.setOffsetX(0);

            navBar.setScreenWidth((int) size.getWidth());
            navBar.setScreenHeight((int) size.getHeight());
            // size is queried before the menu is positioned
            navBar.getSize();
            navBar.setPosition(0, size.getHeight() - navBar.getSize().getHeight());
            menuLayer.setScreenWidth((int) size.getWidth());
            menuLayer.setPosition(0, size.getHeight() - menuLayer.getSize().getHeight());
            // The document's base width or height records how much space the photo layer takes on
            // the screen axis in use, and the other base dimension is zeroed.
            document.setBaseWidth((int) photoLayer.getSize().getHeight());
            document.setBaseHeight(0);

        } else {

            photoLayer.setScreenHeight((int) size.getHeight());
            photoLayer.setScreenWidth((int) size.getWidth());
            photoLayer.setPosition(size.getWidth() - photoLayer.getSize().getWidth(), 0);
            knob.setPosition(photoLayer.getLeft(), 0);

            navBar.setScreenHeight((int) size.getHeight());
            navBar.setScreenWidth((int) size.getWidth());
            // size is queried before the menu is positioned
            navBar.getSize();
            navBar.setPosition(size.getWidth() - navBar.getSize().getWidth(), 0);

            statusLayer.setScreenWidth((int) size.getWidth());
            statusLayer.setScreenHeight((int) size.getHeight());
            statusLayer.setOffsetX(photoLayer.getSize().getWidth());
            statusLayer.setPosition(0f, size.getHeight() / 2f - statusLayer.getSize().getHeight() / 2f);
            menuLayer.setScreenWidth((int) size.getWidth());
            menuLayer.setPosition(0, size.getHeight() - menuLayer.getSize().getHeight());
            document.setBaseHeight((int) photoLayer.getSize().getWidth());
            document.setBaseWidth(0);
        }
    }

    @Override
    public boolean dispatchTouch(TouchEvent touchEvent) {
        touchEvent.setOwner(activeLayer);
        Collections.reverse(layers);
        for (Node node : layers) {
            if (node.dispatchTouch(touchEvent)) {
                break;
            }
        }
        Collections.reverse(layers);
        return true;
    }

    @Override
    public boolean dispatchEvent(KeyPress keyPress) {
        return false;
    }

    @Subscribe
    public void onBundleLoaded(BundlesLoadedEvent bundle) {
        if (bundle.getBundles().contains("com.rallera.quick.bundles.basic")) {
            document.setBitmap((Image) null);
            captionEnabled = false;
        }

        photoLayer.load(bundle);
    }

    @Subscribe
    public void onBundleUpdate(BundleUpdateEvent bundle) {
        statusLayer.updatePrice(bundle);
    }

    @Subscribe
    public void onBundleRemoved(BundleRemovedEvent bundle) {
        if (bundle.getBundles().contains("com.rallera.quick.bundles.basic")) {
            document.setBitmap((Image) null);
            captionEnabled = false;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Toggle used by taps and dismissals: a visible nav bar is hidden and stacked, otherwise one
     * hidden panel is restored.
     */
    private void updateNavigation() {
        if (navBar.isVisible()) {
            pushLayer(navBar);
        } else {
            this.onBackPressed();
        }
    }

    @Override
    public void onNew() {
        getApp().getEventBus().post(new AnalyticsEvent("NAVIGATION", "New", "New", 0L));
        onBackPressed();
        pushLayer(toolLayer);
        photoLayer.restoreDefaultFont();
    }

    @Override
    public void onCrop() {
        getApp().getEventBus().post(new AnalyticsEvent("NAVIGATION", "Crop", "Crop", 0L));
        onBackPressed();
        getApp().getEventBus().post(new EditRequest(EditMode.CROP));
    }

    @Override
    public void onResult(String mimeType) {
        if (document.getPhoto() != null) {
            getApp().getEventBus().post(new AnalyticsEvent("NAVIGATION", "Share", "Share", 0L));
            app.getEventBus().post(new AnalyticsEventMessage(EventType.SHOW_LOADER));
            sharePending = true;
            shareTarget = mimeType;

            exportScale = document.getPhoto().getWidth();

            if (document.hasItems()) {
                // The cast assumes the document's first item is a TextItem.
                app.getEventBus().post(new AnalyticsEvent("SHARE", "Render", ((TextItem) document.getItems().get(0)).getStyle().getName(), 0L));
            }
            app.getEventBus().post(new AnalyticsEvent("SHARE", "Share", shareTarget, 0L));

            app.getFontLoader().requestImage(document.getPhoto().getKey(), app.getEventBus(), -1, -1, this);

        }
    }

    @Override
    public void onSave() {
        if (document.getPhoto() != null) {
            getApp().getEventBus().post(new AnalyticsEvent("NAVIGATION", "Save", "Save", 0L));

            if (document.hasItems()) {
                app.getEventBus().post(new AnalyticsEvent("SHARE", "Render", ((TextItem) document.getItems().get(0)).getStyle().getName(), 0L));
            }
            app.getEventBus().post(new AnalyticsEvent("SHARE", "Save", "Save", 0L));


            app.getEventBus().post(new AnalyticsEventMessage(EventType.SHOW_LOADER));
            savePending = true;

            // Same capture as in onResult: the export factor later divides the new bitmap's width
            // by this value.
            exportScale = document.getPhoto().getWidth();


            app.getFontLoader().requestImage(document.getPhoto().getKey(), app.getEventBus(), -1, -1, this);
            document.recreateSurface().setInvalidated(false);
        }
    }

    @Override
    public void onMore() {
        getApp().getEventBus().post(new AnalyticsEvent("NAVIGATION", "More", "More", 0L));
        onBackPressed();
        pushLayer(menuLayer);
    }

    @Override
    public void onUpgradeRequested() {
        // Selects the photo layer's entry at index 1.
        photoLayer.selectFont(1);
    }

    @Override
    public void dismiss() {
        updateNavigation();
    }

    @Override
    public void onFontSelected(FontItem font) {
        document.applyFont(font);
    }

    @Override
    public void onTap() {
        updateNavigation();
    }

    public void setShareCallback(ExportListener shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public void refresh() {
        photoLayer.enable();
        frameLayer.enable();
        knob.enable();
    }

    @Override
    public void selectPage(String key) {
        getApp().getEventBus().post(new EditRequest(EditMode.EDITOR, key));
    }
}
