package com.rallera.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.d.a.b.d_2;
import com.rallera.core.callback.TileCallback;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.KeyboardState;

/**
 * Resizes a decoded bitmap toward maxWidth and minHeight, or passes it through at full size when
 * maxWidth is -1.
 */
class HighResLoadListener extends com.d.a.b.f.d {
	final GalleryLoader owner;
	final String assetName;
	final int maxWidth;
	final int minHeight;
	final com.e.a.b_2 eventBus;
	final TileCallback listener;
	final boolean large;
	final d_2 options;
	final com.d.a.b.f.d lowResListener;

	HighResLoadListener(GalleryLoader owner, String assetName, int maxWidth, int minHeight, com.e.a.b_2 eventBus, TileCallback listener, boolean large, d_2 options, com.d.a.b.f.d lowResListener) {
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
	public void a(String s, View view, Bitmap bitmap) {
		Log.d("High Res", "Loading completed " + assetName);
		try {
			// SELF-RESIZE
			if (maxWidth != -1) {
				// Too wide: shrink to maxWidth and keep the aspect ratio. 2000x1000 with maxWidth
				// 1000 becomes 1000x500.
				if (bitmap.getWidth() > maxWidth) {
					// scale down!
					float ratio = bitmap.getHeight() / (float) bitmap.getWidth();
					int newHeight = (int) (ratio * maxWidth);
					Bitmap b = android.graphics.Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, true);
					// createScaledBitmap can return the same instance. Recycling it then would
					// destroy the result.
					if (b != bitmap) {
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
			eventBus.c(new Command(KeyboardState.HIDE_LOADER));
			return;
		}
		// The third flag is true only for full-size loads. Those leave the loader visible here.
		listener.onTileReady(new RecyclableBitmap(bitmap, assetName), large, maxWidth == -1 ? true : false);
		if (maxWidth != -1)
			eventBus.c(new Command(KeyboardState.HIDE_LOADER));
	}

	@Override
	public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
		Log.d("High Res", "Failed to load image: " + failReason.a().toString());
		super.a(imageUri, view, failReason);
		// A full-size load that runs out of memory is retried at screen size through the low-res
		// listener. Any other failure shows the toast and hides the loader.
		if (failReason.a() == com.d.a.b.a.c.OUT_OF_MEMORY && maxWidth == -1) {
			// download at screen resolution intstead.
			com.d.a.b.a.f screenSize = new com.d.a.b.a.f(owner.activity.getResources().getDisplayMetrics().widthPixels, owner.activity.getResources().getDisplayMetrics().heightPixels);
			GalleryLoader.getImageLoader().a(assetName, screenSize, options, lowResListener);
		} else {
			owner.toast.show();
			eventBus.c(new Command(KeyboardState.HIDE_LOADER));
		}
	}
}
