/*
 * Callback that receives a RecyclableBitmap together with its String key.
 */
package com.rallera.scene.image;

import com.rallera.graphics.RecyclableBitmap;

public interface ImageLoadCallback {

	void onImageLoaded(String key, RecyclableBitmap bitmap);

}
