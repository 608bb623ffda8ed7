/*
 * Draws a bitmap that is either supplied up front and kept, or loaded lazily from an asset through
 * Glide on the first draw that finds no usable texture. drawText either scales the image to the
 * padded height and centers it horizontally, or stretches it into a centered overlay rectangle.
 * update moves an opacity value between 255 and maxAlpha using press-state fields inherited from
 * the parent class. drawText combines that opacity or maxAlpha with transparency to set the paint
 * alpha. release cancels a pending load and drops a loaded texture so that a later draw can
 * request it again.
 */
package com.rallera.scene.image;

import android.graphics.Rect;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Vec2;
import com.rallera.graphics.PaintWrapper;

/**
 * A {@link TextSprite} that draws an image, either loaded from the assets directory
 * or given as a bitmap.
 *
 */
public class ImageElement extends TextSprite implements ImageLoadCallback {
    RecyclableBitmap texture;
    private String assetPath;
    /**
     * Current fade level on the 0–255 scale; it is rounded when drawn.
     */
    private float opacity = 255;
    private int maxAlpha = 255;
    private boolean fadingIn;
    /**
     * Divides the elapsed time to get the opacity change per update; a value of 0 uses the elapsed
     * time directly.
     */
    private float fadeRate = .5f;
    private PaintWrapper bitmapPaint;
    private Vec2 overlaySize;
    private float delay = 0;
    private int paddingX;
    private int paddingY;
    private int width, height;
    /* Pending image load; cleared in {@link #release}.
     */
    private SimpleTarget request;
    private boolean persistent = false;
    /**
     * Drives the persistent cycle: true once the image is fully opaque, which starts a fade down;
     * set false on reaching maxAlpha, which lets it fade back up.
     */
    private boolean settled = true;
    /**
     * Set when a request is made and cleared by the load callback, so that a draw during a load
     * does not start a second request.
     */
    boolean loading;
    /**
     * True only for a bitmap passed to the constructor; such an element never loads from assets,
     * and release keeps its texture.
     */
    private boolean retainTexture;

    public ImageElement(ConfigModule config, String pAssetPath, int width, int height) {
        super(config);
        this.bitmapPaint = this.getGraphicsFactory().createPaint();
        super.setCullingEnabled(false);
        // A transparency of 0 leaves the computed alpha unchanged.
        this.transparency = 0;
        this.assetPath = pAssetPath;
        this.width = width;
        this.height = height;
        // Starts cachedSize at the requested width and height.
        setCachedSize(new Vec2(width, height));
    }

    public ImageElement(ConfigModule config, RecyclableBitmap bitmap, int width, int height) {
        super(config);
        this.retainTexture = true;
        this.bitmapPaint = this.getGraphicsFactory().createPaint();
        super.setCullingEnabled(false);
        this.transparency = 0;
        this.texture = bitmap;
        this.width = width;
        this.height = height;
        setCachedSize(new Vec2(width, height));
    }

    private void loadBitmap() {
        // The path is resolved against the app's asset directory. The memory cache is skipped,
        // pixels are decoded as RGB_565 (no alpha channel), and the disk cache stores the resized
        // result. The target is sized to getSize rounded to whole pixels.
        this.request = Glide
                .with(getConfig().getActivity())
                .load("file:///android_asset/" + assetPath)
                .asBitmap()
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new BitmapTarget(this,
                        Math.round(getSize().getX()), Math.round(getSize().getY())));
    }

    public int getMaxAlpha() {
        return maxAlpha;
    }

    public RecyclableBitmap getTexture() {
        return texture;
    }

    /**
     * 0.5 halves the drawn alpha.
     */
    public void setTransparency(float transparency) {
        // The drawn alpha is the base alpha times (1 - transparency); for example, 200 with 0.25
        // gives 150.
        this.transparency = transparency;
    }

    public void setPadding(int pX, int pY) {
        this.paddingX = pX;
        this.paddingY = pY;
    }

    /* Fades the opacity down to maxAlpha or back up to full, by the elapsed time
     * divided by the fade rate.
     */
    @Override
    public void update(long delta) {
        super.update(delta);
        if(fadingIn || persistent) {
            float opacityDelta;
            if (fadeRate != 0.0f) {
                opacityDelta = delta / fadeRate;
            } else {
                opacityDelta = delta;
            }
            // Example with fadeRate 0.5 and delta 16: opacity drops by 32 per update, going 255,
            // 223, 191, 159, 127. The next step, to 95, would fall below a maxAlpha of 100, so it
            // clamps to 100 and clears tapped and settled. The fade down only starts while opacity
            // is at or above maxAlpha.
            if (pressDuration > getDelay() || tapped || (persistent && settled)) {
                if (opacity >= maxAlpha) {
                    if (opacity - opacityDelta < maxAlpha) {
                        opacity = maxAlpha;
                        tapped = false;
                        settled = false;
                    } else {
                        opacity -= opacityDelta;
                    }
                }
            } else if (opacity < 255) {
                if (opacity + opacityDelta > 255) {
                    opacity = 255;
                    settled = true;
                } else {
                    opacity += opacityDelta;
                }
            }
        }
    }

    public void setTexture(RecyclableBitmap pImage) {
        this.texture = pImage;
    }

    @Override
    public void onImageLoaded(String pPath, RecyclableBitmap pImg) {
        this.texture = pImg;
        this.loading = false;
    }

    @Override
    protected void drawText(DrawCanvas canvas) {
        setCullingEnabled(false);
        // A load starts only when there is no usable texture, none is already in flight, and the
        // texture is not a retained one.
        if((this.texture == null || texture.isRecycled()) && !loading && !retainTexture) {
            loadBitmap();
            loading = true;
        }

        if(texture != null) {
            // Example: a size of 200x100, paddingY of 10 and a 50x40 texture give (100-20)/40*50 =
            // 100 wide, a center offset of (200-100)/2 = 50, and a destination of (50,10,150,90).
            final int vOldWidth = (int)((getSize().getY() - paddingY * 2) / texture.getHeight() * texture.getWidth());

            /* Width of the image scaled to the padded height, centered horizontally.
             */
            final int vCenter = (int) (getSize().getX() - vOldWidth) / 2;
            final Rect vSrc = new Rect(0, 0, texture.getWidth(), texture.getHeight());
            final Rect vDest;
            if(overlaySize != null) {
                /* Centers the picture in a rectangle of the overlay size.
                 */
                int vBorder = (int)((getSize().getX() - overlaySize.getX()) / 2f);
                int vTopLeft = (int)((getSize().getY() - overlaySize.getY()) / 2f);
                vDest = new Rect(vBorder, vTopLeft, (int) getSize().getX() - vBorder, (int) getSize().getY() - vTopLeft);
            } else {
                /* Centers the scaled picture horizontally within the vertical padding.
                 */
                vDest = new Rect(vCenter, paddingY, vCenter + vOldWidth, (int) getSize().getY() - paddingY);
            }
            /* Used for the fade-out effect.
             */
            if(isDisabled()) {
                bitmapPaint.setAlpha((int)(maxAlpha * (1.0f - transparency)));
            } else {
                if (isFadingIn() || persistent) {
                    bitmapPaint.setAlpha((int)(Math.round(opacity) * (1.0f - transparency)));
                } else if (longPressed || tapCooldown > 0 || pressed) {
                    bitmapPaint.setAlpha((int)(maxAlpha * (1.0f - transparency)));
                } else {
                    bitmapPaint.setAlpha((int)(Math.round(opacity) * (1.0f - transparency)));
                }
            }
            canvas.drawBitmapRect(texture, vSrc, vDest, bitmapPaint);
        }
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setFadeRate(float fadeRate) {
        this.fadeRate = fadeRate;
    }

    public void setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    public void setOverlaySize(Vec2 overlaySize) {
        this.overlaySize = overlaySize;
    }

    @Override
    public void setCullingEnabled(boolean enabled) {
        // Always passes false, so culling cannot be switched on for images.
        super.setCullingEnabled(false);
    }

    public float getFadeRate() {
        return fadeRate;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setFadingIn(boolean fadingIn) {
        this.fadingIn = fadingIn;
    }

    public boolean isFadingIn() {
        return fadingIn;
    }

    public float getDelay() {
        return delay;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void validateAll() {
        super.validateAll();
    }

    @Override
    public void release() {
        // Glide.clear cancels a pending request. A loaded texture is dropped rather than recycled
        // here, so the next draw reloads it, while a retained bitmap is kept.
        if(request != null) {
            Glide.clear(request);
        }
        if(texture != null && !retainTexture) {
            texture = null;
        }
        super.release();
    }
}
