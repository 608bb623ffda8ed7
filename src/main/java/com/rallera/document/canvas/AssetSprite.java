/*
 * Draws one image at a stored width and height, either from an Image passed in or from an asset
 * that the context's texture loader fetches with this sprite as callback. Asset-backed sprites
 * request the asset on disable when it is missing or recycled, and recycle it on release. A
 * passed-in image is never reloaded or recycled here. The sprite never consumes touch or key
 * input.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.Image;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

public class AssetSprite extends Node implements TextureLoadCallback {

	private static final String ASSET_PREFIX = "assets://";
	private boolean fromTexture = true;
	private Image texture;
	private String assetPath;
	private int width;
	private int height;
	/**
	 * Set by the two-argument constructor; registerFont then derives height from width and the
	 * image's aspect ratio.
	 */
	private boolean fitWidth;

	public AssetSprite(Context2 context, Image texture, int width, int height) {
		super(context);
		fromTexture  = true;
		this.texture = texture;
		this.width = width;
		this.height = height;
	}
	public AssetSprite(Context2 context, String assetName, int width, int height) {
		super(context);
		fromTexture  = false;
		this.assetPath  = assetName;
		this.width = width;
		this.height = height;
	}
	public AssetSprite(Context2 context, String assetName) {
		this(context, assetName, -1, -1);
		fitWidth = true;
	}

	@Override
	public Size getWidth() {
		// Reports the stored width and height. With the two-argument constructor, width stays -1
		// until setWidth and height until registerFont.
		return new Size(width, height);
	}

	@Override
	public boolean dispatchTouch(TouchEvent event) {
		return false;
	}

	@Override
	public boolean dispatchEvent(KeyPress event) {
		return false;
	}

	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		canvas.save();
		if (texture != null) {
			// Uses the alpha field inherited from Node.
			canvas.drawImageWithAlpha(texture, width, height, alpha);
		}
		canvas.restore();
	}

	@Override
	public void disable() {
		// Asset-backed sprites load their asset again when the texture is missing or recycled.
		// Sprites given a texture have no asset to load.
		if (!fromTexture && (texture == null || texture.isRecycled())) {
			loadAsset();
		}
		super.disable();
	}

	@Override
	public void release() {
		if (texture != null && !fromTexture) {
			texture.recycle();
			texture = null;
		}
		super.release();
	}

	@Override
	public void enable() {
		super.enable();
	}

	private void loadAsset() {
		getContext().getTextureLoader().load(ASSET_PREFIX + assetPath,
				this, width, height);
	}

	@Override
	public void registerFont(String name, Image texture) {
		if (fitWidth) {
			// Keeps the aspect ratio: width 300 with a 600x400 image gives ratio 1.5 and height
			// 200.
			float ratio  = (float) texture.getWidth() / texture.getHeight();
			height = (int) (width / ratio);
		}
		this.texture = texture;
	}

	public void setWidth(int i) {
		this.width = i;
	}
}
