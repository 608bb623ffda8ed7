/*
 * Exposes a map from string keys to recyclable bitmaps.
 */
package com.rallera.core.util;

import com.rallera.graphics.RecyclableBitmap;

import java.util.Map;

public interface LayerMap {
    Map<String, RecyclableBitmap> getTileMap();
}
