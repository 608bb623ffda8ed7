/*
 * Receives the result of a tile load started by GalleryLoader. It resizes the bitmap toward
 * maxWidth and minHeight and hands it to the TileCallback. On failure it either retries at screen
 * size through lowResListener or shows the owner's toast. It posts HIDE_LOADER after resized loads
 * and after failures that are not retried.
 */
package com.rallera.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rallera.core.callback.TileCallback;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.KeyboardState;
import com.google.common.eventbus.EventBus;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class HighResLoadListener extends SimpleImageLoadingListener {
	final GalleryLoader owner;
	final String assetName;
	final int maxWidth;
	final int minHeight;
	final EventBus eventBus;
	final TileCallback listener;
	final boolean large;
	final DisplayImageOptions options;
	final SimpleImageLoadingListener lowResListener;

	HighResLoadListener(GalleryLoader owner, String assetName, int maxWidth, int minHeight, EventBus eventBus, TileCallback listener, boolean large, DisplayImageOptions options, SimpleImageLoadingListener lowResListener) {
		this.owner = owner;
		this.assetName = assetName;
		this.maxWidth = maxWidth;
		this.minHeight = minHeight;
		this.eventBus = eventBus;
		this.listener = listener;
		this.large = large;
		this.options = options;
		this.lowResListener = lowResListener;
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		Log.d("High Res", "Loading completed " + assetName);
		try {
			// SELF-RESIZE
			if (maxWidth != -1) {
				// Wider than maxWidth: scale down, keeping the aspect ratio. A 2000x1000 image
				// with maxWidth 800 gives a ratio of 0.5 and becomes 800x400.
				if (bitmap.getWidth() > maxWidth) {
					// scale down!
					float ratio = bitmap.getHeight() / (float) bitmap.getWidth();
					int newHeight = (int) (ratio * maxWidth);
					Bitmap b = android.graphics.Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, true);
					if (b != bitmap) {
						// createScaledBitmap can return its input, so the old bitmap is recycled
						// only when a new one was made.
						bitmap.recycle();
						bitmap = b;
					}
				} else if (bitmap.getHeight() / (float) bitmap.getWidth() > 1) {
					if (bitmap.getHeight() < minHeight) {
						float scale = minHeight / (float) bitmap.getHeight();
						Bitmap b = android.graphics.Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
						if (b != bitmap) {
							bitmap.recycle();
							bitmap = b;
						}
					}
				} else if (bitmap.getWidth() < maxWidth) {
					float scale = maxWidth / (float) bitmap.getWidth();
					Bitmap b = android.graphics.Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
					if (b != bitmap) {
						bitmap.recycle();
						bitmap = b;
					}
				}
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory while scaling ends the load without calling listener.
			eventBus.post(new Command(KeyboardState.HIDE_LOADER));
			return;
		}
		// The last argument is true only for full-resolution loads, and those do not post
		// HIDE_LOADER here.
		listener.onTileReady(new RecyclableBitmap(bitmap, assetName), large, maxWidth == -1);
		if (maxWidth != -1)
			eventBus.post(new Command(KeyboardState.HIDE_LOADER));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Log.d("High Res", "Failed to load image: " + failReason.getType().toString());
		super.onLoadingFailed(imageUri, view, failReason);
		// Only a full-resolution load that ran out of memory is retried, at the display size and
		// with the same options.
		if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY && maxWidth == -1) {
			// download at screen resolution intstead.
			ImageSize screenSize = new ImageSize(owner.activity.getResources().getDisplayMetrics().widthPixels, owner.activity.getResources().getDisplayMetrics().heightPixels);
			GalleryLoader.getImageLoader().loadImage(assetName, screenSize, options, lowResListener);
		} else {
			owner.toast.show();
			eventBus.post(new Command(KeyboardState.HIDE_LOADER));
		}
	}
}
