/*
 * Displays a bitmap decoded from the app's asset folder through Glide, drawn scaled to the
 * sprite's width and height with the element's alpha. invalidate starts a load whenever no bitmap
 * is held or it has been recycled. A sprite built with the two-argument constructor sends the
 * request to AutoSizeAssetTarget; otherwise it goes to FixedSizeAssetTarget at the cached size.
 * Both targets write the bitmap, and in auto-size mode also the height, back into the
 * package-private fields. The sprite neither hit-tests nor consumes touches.
 */
package com.rallera.scene.image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;

public class AssetImageSprite extends Element2 {

	RecyclableBitmap image;
	
	int width;
	int height;
	
	private String assetPath;
	private boolean autoSize;
	SpriteCallback onLoaded;
	private SimpleTarget request;

	public AssetImageSprite(ConfigModule module, String assetPath) {
		this(module, assetPath, -1, -1);
		// Set after the delegating constructor, which leaves width, height and the cached size at
		// -1; AutoSizeAssetTarget derives height from whatever width holds when the load finishes,
		// and setWidth supplies that width.
		autoSize = true;
	}
	
	public AssetImageSprite(ConfigModule module, String assetPath, int width, int height) {
		super(module);

		this.assetPath = assetPath;

		this.width = width;
		this.height = height;

		setCachedSize(new Vec2(this.width, this.height));
	}
	
	private void loadAsset() {
		if(autoSize) {
			this.request = Glide.with(getConfig().getActivity())
				.load("file:///android_asset/"+ assetPath)
				.asBitmap()
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.into(new AutoSizeAssetTarget(this));
		} else {
			// Fixed size: the bitmap is decoded and centre-cropped to the rounded cached size,
			// e.g. 120.4 by 80.6 requests 120 by 81.
			this.request = Glide.with(getConfig().getActivity())
				.load("file:///android_asset/"+ assetPath)
				.asBitmap()
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.centerCrop()
				.into(new FixedSizeAssetTarget(this, Math.round(getSize().getX()), Math.round(getSize().getY())));
		}
	}

	@Override
	public void draw(DrawCanvas canvas) {
		super.draw(canvas);

		canvas.save();

		if(image != null) {
			canvas.drawBitmapScaledAlpha(image, width, height, alpha);
		}

		canvas.restore();
	}

	public void setListener(SpriteCallback callback) {
		this.onLoaded = callback;
	}

	@Override
	public boolean hitTest(GestureTransform point) {
		return false;
	}

	@Override
	public boolean dispatchTouch(TouchState e) {
		return false;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public void invalidate() {
		// The recycled check lets a bitmap that was reclaimed be requested again.
		if(image == null || image.isRecycled()) {
			loadAsset();
		}
		
		super.invalidate();
	}
	
	@Override
	public void validateAll() {
		super.validateAll();
	}

    @Override
    public void release() {
		if(request != null) {
			// Cancels this sprite's Glide load before the image reference is dropped.
			Glide.clear(request);
		}
		if(image != null) {
			image = null;
		}

		super.release();
    }

	@Override
	public Vec2 getSize() {
		return getCachedSize();
	}

}
