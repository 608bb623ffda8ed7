package com.rallera.engine.loading;

import com.rallera.core.callback.TileCallback;

/**
 * The screen that the loader hands photos and rendered exports to.
 */
public interface DocumentCanvasInterface extends TileCallback {
}
