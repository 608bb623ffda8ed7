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

    // Draws the svg asset at path into a bitmap of the given width.
    RecyclableBitmap createTile(String path, float width, float height);

    void loadTile(String path, EventBus bus, int maxWidth, int minHeight, TileCallback callback);

    void loadTileCached(String path, EventBus bus, int maxWidth, int minHeight, boolean large, TileCallback callback);

    List<String> listPhotos(int limit);
}
