package com.rallera.core.util;

import com.google.common.eventbus.EventBus;
import com.rallera.core.callback.TileCallback;
import com.rallera.graphics.RecyclableBitmap;

import java.util.List;

/**
 * Provides loading of images from app assets.
 */
public interface AssetLoader {
    /**
     * Prefix of a URI that addresses the app's bundled assets rather than the file system.
     */
    public static final String ASSET_PREFIX = "file:///android_asset/";

    // Loads an image at the specified path and dimensions.
    RecyclableBitmap createTile(String path, float width, float height);

    void loadTile(String path, EventBus callbackActivity, int defaultImageResource, int loadingImageResource, TileCallback callback);

    void loadTileCached(String path, EventBus callbackActivity, int defaultImageResource, int loadingImageResource, boolean dropFrame, TileCallback callback);

    List<String> listFontsByPage(int basePath);
}
