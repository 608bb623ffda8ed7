/*
 * Holds the activity, the event bus and the shared services that each screen element is built
 * with. QuickActivity.onCreate builds one instance, and GalleryTest builds another with nulls for
 * the services it leaves out. The getters hand back the constructor's values unchanged, so a null
 * passed in comes back as null. Three methods work things out instead of reading a field:
 * getResources loads the text edit labels, isTablet reads the device configuration, and isUnlocked
 * asks the process-wide Inventory rather than any service held here.
 */
package com.rallera.engine.app;

import android.app.Activity;

import com.google.common.eventbus.EventBus;
import com.rallera.app.core.VersionProvider;
import com.rallera.core.util.AssetLoader;
import com.rallera.core.util.FontRepository;
import com.rallera.core.util.LayerMap;
import com.rallera.core.util.LoadState;
import com.rallera.core.util.SpellCheckHelper;
import com.rallera.core.util.TilePool;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.ScreenMetrics;
import com.rallera.quick.store.BillingManager;
import com.rallera.scene.Frame;
import com.rallera.store.billing.Inventory;

import java.util.ResourceBundle;

/**
 * The app context every element is built with: the activity, the bus, the theme and the services.
 */
public class ConfigModule {
    private final Activity activity;
    private final EventBus bus;
    /**
     * Returned by getTheme; QuickActivity passes a ThemeStyle here.
     */
    private final Frame frame;
    private final GraphicsFactory graphicsFactory;
    private final ScreenMetrics screenMetrics;
    private final AssetLoader imageSource;
    private final LayerMap thumbnailStore;
    private final LoadState device;
    private final VersionProvider appInfo;
    /**
     * Held as a FontRepository under the name inventory; QuickActivity passes its BillingManager
     * in this slot.
     */
    private final FontRepository inventory;
    private final SpellCheckHelper spellChecker;
    private final TilePool bitmapPool;

    public ConfigModule(Activity activity, EventBus bus, Frame frame, GraphicsFactory graphicsFactory,
                        ScreenMetrics screenMetrics, AssetLoader imageSource, LayerMap thumbnailStore,
                        LoadState device, VersionProvider appInfo, FontRepository inventory,
                        SpellCheckHelper spellChecker, TilePool bitmapPool) {
        this.activity = activity;
        this.bus = bus;
        this.frame = frame;
        this.graphicsFactory = graphicsFactory;
        this.screenMetrics = screenMetrics;
        this.imageSource = imageSource;
        this.thumbnailStore = thumbnailStore;
        this.device = device;
        this.appInfo = appInfo;
        this.inventory = inventory;
        this.spellChecker = spellChecker;
        this.bitmapPool = bitmapPool;
    }

    public Activity getActivity() {
        return activity;
    }

    public EventBus getBus() {
        return bus;
    }

    public Frame getTheme() {
        return frame;
    }

    public GraphicsFactory getGraphicsFactory() {
        return graphicsFactory;
    }

    public ScreenMetrics getScreenMetrics() {
        return screenMetrics;
    }

    public AssetLoader getImageSource() {
        return imageSource;
    }

    public LayerMap getThumbnailStore() {
        return thumbnailStore;
    }

    public LoadState getDevice() {
        return device;
    }

    public VersionProvider getAppInfo() {
        return appInfo;
    }

    public FontRepository getInventory() {
        return inventory;
    }

    public SpellCheckHelper getSpellChecker() {
        return spellChecker;
    }

    public TilePool getBitmapPool() {
        return bitmapPool;
    }

    /**
     * The labels of the text edit menu.
     */
    public ResourceBundle getResources() {
        // The bundle is looked up by the name textEdit on every call; ResourceBundle.getBundle
        // throws MissingResourceException when no such bundle is found.
        return ResourceBundle.getBundle("textEdit");
    }

    public boolean isTablet() {
        // smallestScreenWidthDp is the shorter side of the screen in dp, so turning the device
        // does not change the answer. For example, a screen 1200 px wide at density 2 gives 600
        // dp, which counts as a tablet.
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the basic bundle, which unlocks every font, is owned.
     */
    public boolean isUnlocked() {
        // This is true only once a Purchase whose sku is BASIC_BUNDLE has been added to
        // Inventory.getInstance(). The FontRepository held in the inventory field is not
        // consulted.
        return Inventory.getInstance().isAllowedSku(BillingManager.BASIC_BUNDLE);
    }
}
