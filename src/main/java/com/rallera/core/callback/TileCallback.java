package com.rallera.core.callback;

import com.rallera.graphics.RecyclableBitmap;

/**
 * Callback that receives bitmap objects when processing is complete.
 */
public interface TileCallback {
    // Called when a tile bitmap has been loaded
    void onTileReady(RecyclableBitmap tile, boolean large, boolean fullSize);
}
