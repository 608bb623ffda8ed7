/*
 * Handles the screen-size retry that HighResLoadListener starts after a full-resolution load runs
 * out of memory. Success passes the bitmap to the TileCallback. Failure passes null, hides the
 * loader and shows the owner's toast.
 */
package com.rallera.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.rallera.core.callback.TileCallback;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.KeyboardState;
import com.google.common.eventbus.EventBus;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class LowResLoadListener extends SimpleImageLoadingListener {
	final GalleryLoader owner;
	final TileCallback listener;
	final String assetName;
	final boolean large;
	final EventBus eventBus;

	LowResLoadListener(GalleryLoader owner, TileCallback listener, String assetName, boolean large, EventBus eventBus) {
		this.owner = owner;
		this.listener = listener;
		this.assetName = assetName;
		this.large = large;
		this.eventBus = eventBus;
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		Log.d("High Res", "Loaded lower res image.");
		// The bitmap is passed unscaled with the last flag true, and HIDE_LOADER is not posted on
		// this path.
		listener.onTileReady(new RecyclableBitmap(bitmap, assetName), large, true);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		listener.onTileReady(null, large, true);
		eventBus.post(new Command(KeyboardState.HIDE_LOADER));
		owner.toast.show();
	}
}
