/*
 * Draws a single image asset inside a text node. It requests the image from the context's texture
 * loader, passing itself as the callback, and receives the image in registerFont. The constructor
 * requests the image at once, and drawContent and disable request it again when the image is
 * missing or recycled. update animates alpha4 between alphaTarget and 255. drawContent then
 * chooses that animated value or alphaTarget, depending on lock, press and fade state, before
 * scaling and centring the image.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.Image;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Size;

public class AssetImageView extends TextNode implements TextureLoadCallback {

	private Image texture;
	private int offsetX;
	private int offsetY;
	/**
	 * True after drawContent has requested a missing image; registerFont and release set it back
	 * to false.
	 */
	private boolean needsReload;
	private String assetName;
	private boolean visible2;
	/**
	 * Animated alpha in the 0 to 255 range; update moves it toward alphaTarget or back up to 255.
	 */
	private float alpha4 = 255;
	private Size targetSize;
	private int alphaTarget = 255;
	/**
	 * Divisor for elapsed in update. The default 0.5 turns 16 into a step of 32 alpha units, and 0
	 * leaves elapsed unchanged.
	 */
	private float fadeRate = 0.5f;
	private float minAlpha = 0;
	private boolean fadeEnabled = false;
	/**
	 * Direction flag for the pulsing fade: true while alpha4 should fall toward alphaTarget, false
	 * while it climbs back to 255.
	 */
	private boolean rising = true;

	public AssetImageView(Context2 context, String assetName, int width,
			int height) {
		super(context);
		paint2 = getRenderer().newPaint();
		// Calls super directly; the override below also passes false, so this node never turns the
		// surface on.
		super.setUseSurface(false);
		dimAmount = 0f;
		this.assetName = assetName;
		setSize(new Size(width, height));
		loadTexture();
	}

	@Override
	public void setUseSurface(boolean use) {
		super.setUseSurface(false);
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setTexture(Image texture) {
		this.texture = texture;
	}

	@Override
	public void update(long elapsed) {
		super.update(elapsed);
		// alpha4 only animates while visible2 or fading is on; otherwise it keeps its last value.
		if (visible2 || fadeEnabled) {
			float increment = elapsed;
			if (fadeRate != 0) {
				increment = elapsed / fadeRate;
			}
			// Fade down towards alphaTarget, or back up to full opacity
			if (pressTime > getMinAlpha() || tapped || (fadeEnabled && rising)) {
				// Falling only happens from at or above alphaTarget. Reaching the target clamps
				// alpha4, clears tapped and flips rising, so with fadeEnabled alone alpha4 pulses
				// between alphaTarget and 255.
				if (alpha4 >= alphaTarget) {
					if (alpha4 - increment < alphaTarget) {
						alpha4 = alphaTarget;
						tapped = false;
						rising = false;
					} else {
						alpha4 -= increment;
					}
				}
			} else if (alpha4 < 255) {
				if (alpha4 + increment > 255) {
					alpha4 = 255;
					rising = true;
				} else {
					alpha4 += increment;
				}
			}
		}
	}

	public void setDimAmount(float dimAmount) {
		this.dimAmount = dimAmount;
	}

	@Override
	protected void drawContent(Canvas2 canvas) {
		setUseSurface(false);
		// A missing or recycled image is requested once; needsReload stops later frames from
		// requesting again until registerFont or release clears it.
		if ((texture == null || texture.isRecycled()) && !needsReload) {
			loadTexture();
			needsReload = true;
		}
		if (texture != null) {
			// Scales the image to the view height minus twice offsetY, keeping its aspect ratio. A
			// 100-high view, offsetY 10 and a 40x80 image give 40, which left then centres
			// horizontally.
			int drawHeight = (int) ((getWidth().getHeight() - offsetY * 2)
					/ (float) texture.getHeight() * texture.getWidth());
			int left = (int) (getWidth().getWidth() - drawHeight) / 2;
			Rect2 destRect = null;
			Rect2 sourceRect = new Rect2(0, 0, texture.getWidth(),
					texture.getHeight());
			if (targetSize != null) {
				// With targetSize set, the image is stretched into a rectangle of that size
				// centred in the view, and the offsets are ignored.
				int left2 = (int) ((getWidth().getWidth() - targetSize
						.getWidth()) / 2);
				int top = (int) ((getWidth().getHeight() - targetSize
						.getHeight()) / 2f);
				destRect = new Rect2(left2, top, (int) getWidth().getWidth()
						- left2, (int) getWidth().getHeight() - top);
			} else {
				destRect = new Rect2(left, offsetY, drawHeight + left,
						(int) getWidth().getHeight() - offsetY);
			}
			int alpha2;
			// Locked or pressed states use alphaTarget. visible2 or fading uses the animated
			// alpha4. Otherwise alpha4 at rest is used.
			if (isLocked()) {
				alpha2 = Math.round(alphaTarget);
			} else {
				if (recreateSurface() || fadeEnabled) {
					alpha2 = Math.round(alpha4);
				} else {
					boolean useDefault = true;
					if (longPressed || (flashTimer > 0)
							|| pressed) {
						alpha2 = Math.round(alphaTarget);
						useDefault = false;
					} else {
						alpha2 = 0;
					}
					if (useDefault) {
						alpha2 = Math.round(alpha4);
					}
				}
			}
			// dimAmount scales the chosen alpha down; alpha 200 with dimAmount 0.25 is drawn at
			// 150.
			paint2.setAlpha((int) (alpha2 * (1f - dimAmount)));
			canvas.drawImageRect(texture, sourceRect, destRect, paint2);
		}
	}

	@Override
	public void disable() {
		// Requests the image again before the base class disables the node, if it was dropped or
		// recycled.
		if (texture == null || texture.isRecycled()) {
			loadTexture();
		}
		super.disable();
	}

	@Override
	public void release() {
		if (texture != null) {
			// Only the reference is dropped and the image is not recycled here; clearing
			// needsReload lets the next drawContent request it again.
			texture = null;
		}
		needsReload = false;
		super.release();
	}

	@Override
	public void enable() {
		super.enable();
	}

	private void loadTexture() {
		// The loader's int result is halved into both offsets, so 20 gives 10 on each side.
		int size = getContext().getTextureLoader().load(assetName,
				this);
		setOffset(size / 2, size / 2);
	}

	@Override
	public void registerFont(String name, Image texture) {
		// Loader callback that stores the delivered image and ends the pending-reload state.
		this.texture = texture;
		needsReload = false;
	}

	public void setFadeEnabled(boolean b) {
		this.fadeEnabled  = b;
	}

	public void setTargetSize(Size size) {
		this.targetSize = size;
	}

	public boolean recreateSurface() {
		// Reports visible2, which drawContent uses to choose the animated alpha.
		return visible2;
	}

	public void setVisible2(boolean b) {
		this.visible2 = b;
	}

	public float getMinAlpha() {
		return minAlpha;
	}

	public void setMinAlpha(float minAlpha) {
		this.minAlpha = minAlpha;
	}

	public float getFadeRate() {
		return fadeRate;
	}

	public void setFadeRate(float fadeRate) {
		this.fadeRate = fadeRate;
	}

	public int getAlphaTarget() {
		return alphaTarget;
	}

	public void setAlphaTarget(int alphaTarget) {
		this.alphaTarget = alphaTarget;
	}

	public Image getTexture() {
		return texture;
	}
}
