/*
 * Draws a single image inside a node, with its alpha driven by a fade, the press state and a dim
 * factor. The image is scaled to the node's height between vertical insets, or fitted to an
 * override size. The image is either shared, passed in and never loaded or recycled here, or named
 * and requested on first draw from the context's texture loader, which hands it back through
 * registerFont. update moves fadeAlpha down toward targetAlpha while a press outlasts the hold
 * delay, after a tap or during a forced cycle, and back up to 255 otherwise; drawContent reads
 * that value.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.Image;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Size;

public class ImageNode extends TextNode implements TextureListener {
	private int width;
	private int height;
	private String textureName;
	private Image texture;
	private int insetX;
	private int insetY;
	private boolean loaded;
	private boolean fading;
	private Size overrideSize;
	/**
	 * Current fade level on a 0 to 255 scale; update keeps it between targetAlpha and 255.
	 */
	private float fadeAlpha = 255;
	private int targetAlpha = 255;
	/**
	 * Divisor for elapsed milliseconds: at 0.5 a 16 ms frame moves fadeAlpha by 32, and at 0 the
	 * raw milliseconds are used.
	 */
	private float fadeSpeed = 0.5f;
	private float holdDelay = 0.0f;
	private boolean forced = false;
	/**
	 * True once a fade has climbed back to 255; a forced fade starts a new drop only while it is
	 * true, so forced cycles alternate down and up.
	 */
	private boolean fadeComplete = true;
	private boolean sharedTexture;

	public ImageNode(Context2 context, Image sharedTexture, int width, int height) {
		super(context);

		// Marks the image as owned elsewhere, so drawContent never requests a replacement and
		// release never recycles it.
		this.sharedTexture = true;

		this.paint2 = this.getRenderer().createPaint();

		super.setUseSurface(false);

		dimAmount = 0.0f;

		this.texture = sharedTexture;
		this.width = width;
		this.height = height;

		this.setSize(new Size(width, height));
	}

	public ImageNode(Context2 context, String textureName, int width, int height) {
		super(context);

		this.paint2 = this.getRenderer().createPaint();

		super.setUseSurface(false);

		dimAmount = 0.0f;

		this.textureName = textureName;
		this.width = width;
		this.height = height;

		this.setSize(new Size(width, height));
	}

	@Override
	public void setUseSurface(boolean useSurface) {
		// Forced off, so this node always draws directly and never through the cached text
		// surface.
		super.setUseSurface(false);
	}

	public void setInsets(int insetX, int insetY) {
		this.insetX = insetX;
		this.insetY = insetY;
	}

	public void setTexture(Image texture) {
		this.texture = texture;
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);

		if (this.fading || forced) {
			float elapsed;

			if (fadeSpeed != 0) {
				elapsed = elapsedTime / fadeSpeed;
			}
			else {
				elapsed = elapsedTime;
			}
			
			// pressTime counts seconds, so with the default holdDelay of 0 any press that has
			// lasted past one update starts the drop.
			if (pressTime > this.getHoldDelay() || tapped || (forced && fadeComplete)) {
				if (fadeAlpha >= targetAlpha) {
					// Clamps at the target: fadeAlpha 110, target 100 and step 32 land on 100
					// rather than 78, ending the tap-triggered drop.
					if ((fadeAlpha - elapsed) < targetAlpha) {
						fadeAlpha = targetAlpha;
						tapped = false;
						fadeComplete = false;
					}
					else {
						fadeAlpha -= elapsed;
					}
				}
			}
			else {
				if (fadeAlpha < 255) {
					if ((fadeAlpha + elapsed) > 255) {
						fadeAlpha = 255;
						fadeComplete = true;
					}
					else {
						fadeAlpha += elapsed;
					}
				}
			}
		}
	}

	public void setDimAmount(float dimAmount) {
		this.dimAmount = dimAmount;
	}

	@Override
	protected void drawContent(Canvas2 canvas) {
		this.setUseSurface(false);

		// loaded stays true while a request is pending, so later frames do not request again;
		// registerFont resets it, so a recycled texture can be fetched anew.
		if (((texture == null) || texture.isRecycled()) && !loaded && !sharedTexture) {
			requestTexture();
			loaded = true;
		}

		if (texture != null) {
			int tl;
			// Keeps the aspect ratio within the inset height: a 100-high node with insetY 10 and a
			// 40x20 image gives (80 / 20) * 40 = 160.
			int textureWidth = (int)((this.getWidth().getHeight() - (insetY * 2)) / texture.getHeight() * texture.getWidth());

			// Centres the scaled image horizontally: a 200-wide node with a 160-wide image gives a
			// left edge of 20.
			tl = (int)(this.getWidth().getWidth() - textureWidth) / 2; 

			Rect2 sourceRect = new Rect2(0, 0, texture.getWidth(), texture.getHeight());

			Rect2 destinationRect;

			if (overrideSize != null) {
				// The override rectangle is centred on the node and ignores both the insets and
				// the image's aspect ratio.
				int insetX2 = (int)((this.getWidth().getWidth() - overrideSize.getWidth()) / 2);
				int insetY2 = (int)((this.getWidth().getHeight() - overrideSize.getHeight()) / 2);

				destinationRect = new Rect2(insetX2, insetY2, (int)this.getWidth().getWidth() - insetX2, (int)this.getWidth().getHeight() - insetY2);
			}
			else {
				destinationRect = new Rect2(tl, insetY, textureWidth + tl, (int)this.getWidth().getHeight() - insetY);
			}

			int tempAlpha = 0;
			boolean useAlpha = true;

			if (isLocked()) {
				tempAlpha = Math.round(targetAlpha);
			}
			else {
				if (isFading() || forced) {
					tempAlpha = Math.round(fadeAlpha);
				}
				else if (longPressed || flashTimer > 0 || pressed) {
					tempAlpha = Math.round(targetAlpha);
				}
				else {
					useAlpha = false;
				}
			}

			// Final alpha is scaled by the dim: alpha 200 with dimAmount 0.25 draws at 150.
			// Without a fade or press, fadeAlpha at rest is used.
			paint2.setAlpha((int)((useAlpha ? tempAlpha : Math.round(fadeAlpha)) * (1.0f - dimAmount)));
			canvas.drawImageRect(texture, sourceRect, destinationRect, paint2);
		}
	}

	@Override
	public void disable() {
		super.disable();
	}

	@Override
	public void release() {
		// Only owned textures are recycled; a shared image stays untouched for its other users.
		if (texture != null && !sharedTexture) {
			texture.recycle();
			texture = null;
		}

		super.release();
	}

	@Override
	public void enable() {
		super.enable();
	}

	private void requestTexture() {
		// Passes this node as the listener, so the loaded image arrives through registerFont.
		this.getContext().getTextureLoader().load(textureName, this, width, height);
	}

	@Override
	public void registerFont(String key, Image result) {
		texture = result;
		loaded = false;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public void setOverrideSize(Size overrideSize) {
		this.overrideSize = overrideSize;
	}

	public boolean isFading() {
		return fading;
	}

	public void setFading(boolean fading) {
		this.fading = fading;
	}

	public float getHoldDelay() {
		return holdDelay;
	}

	public void setHoldDelay(float holdDelay) {
		this.holdDelay = holdDelay;
	}

	public float getFadeSpeed() {
		return fadeSpeed;
	}

	public void setFadeSpeed(float fadeSpeed) {
		this.fadeSpeed = fadeSpeed;
	}

	public int getTargetAlpha() {
		return targetAlpha;
	}

	public void setTargetAlpha(int targetAlpha) {
		this.targetAlpha = targetAlpha;
	}
	
	public Image getTexture() {
		return texture;
	}
}
