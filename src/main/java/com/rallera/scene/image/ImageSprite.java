/*
 * Button-like sprite that shows an image loaded through Glide instead of text, reusing
 * TextSprite's touch state to fade its opacity. drawText and invalidate start a load when no
 * usable bitmap is held. The loading flag, cleared by ResourceImageTarget or release, stops
 * drawText from issuing a new request every frame. update moves opacity between 255 and
 * targetOpacity while animating or fadeOut is set. drawText then picks the final alpha from the
 * disabled, animation and press state, scaled by transparency.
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

public class ImageSprite extends TextSprite {

    /**
     * Current animated alpha, 0 to 255, moved by update at dt / fadeDuration units per update.
     */
    private float opacity = 255;
    private int targetOpacity = 255;

    RecyclableBitmap image;
    private String imageName;

    /**
     * Divides dt in update; 0.5 with a dt of 16 gives 32 alpha units per update.
     */
    private float fadeDuration = 0.5f;
    private float fadeThreshold = 0;
    private boolean fadeOut = false;
    private boolean opaque = true;
    private boolean animating;
    private SimpleTarget glideRequest;

    boolean loading;
    private int margin;

    public ImageSprite(ConfigModule module, String imageName, int width, int height) {
        super(module);

        // Replaces the paint TextSprite set up with the theme typeface; here only its alpha
        // matters, set in drawText.
        this.paint = getGraphicsFactory().createPaint();
        // Culling is forced off, so draw always draws directly; the setCullingEnabled override
        // keeps it off.
        super.setCullingEnabled(false);
        this.transparency = 0;

        // Inset kept around the image; e.g. a touchSlop of 24 gives 3.
        margin = Math.round(this.touchSlop / 8.0f);

        this.imageName = imageName;

        setCachedSize(new Vec2(width, height));
    }

    private void loadImage() {
        loading = true;

        // Requests the image decoded and centre-cropped to the size less one margin per axis, e.g.
        // 200x100 with margin 3 asks for 197x97.
        this.glideRequest = Glide.with(getConfig().getActivity())
            .load(imageName)
            .asBitmap()
            .format(DecodeFormat.PREFER_RGB_565)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .centerCrop()
            .into(new ResourceImageTarget(this, Math.round(getSize().getX() - margin), Math.round(getSize().getY() - margin)));
    }

    public int getTargetOpacity() {
        return targetOpacity;
    }

    public RecyclableBitmap getImage() {
        return image;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    @Override
    public void update(long dt) {
        super.update(dt);

        if(animating || fadeOut) {
            float multiplier;

            // A zero duration falls back to dt itself so the division is avoided.
            if(fadeDuration != 0) {
                multiplier = dt / fadeDuration;
            } else {
                multiplier = dt;
            }

            // Fades down while the press is held past fadeThreshold, just after a tap, or while
            // fadeOut is set and opacity is back at 255; nothing changes while opacity is already
            // below targetOpacity. Example with dt 16 and duration 0.5: 255, 223, 191, 159, 127,
            // then 95 would pass a target of 100, so opacity clamps to 100.
            if(pressDuration > this.getFadeThreshold() || tapped || (fadeOut && opaque)) {
                if (opacity >= targetOpacity) {
                    if (opacity - multiplier < targetOpacity) {
                        opacity = targetOpacity;

                        tapped = false;
                        // Clearing opaque makes a fadeOut sprite climb back to 255 next, where
                        // opaque is set again, so fadeOut keeps it cycling between the two levels.
                        opaque = false;
                    } else {
                        opacity -= multiplier;
                    }
                }
            } else if (opacity < 255){
                if (opacity + multiplier > 255) {
                    opacity = 255;

                    opaque = true;
                } else {
                    opacity += multiplier;
                }
            }
        }
    }

    public void setImage(RecyclableBitmap handle) {
        this.image = handle;
    }

    public void setFadeThreshold(float threshold) {
        this.fadeThreshold = threshold;
    }

    @Override
    protected void drawText(DrawCanvas canvas) {
        this.setCullingEnabled(false);

        // Skipped while a request is in flight, since drawText runs every frame.
        if((this.image == null || this.image.isRecycled()) && !loading) {
            loadImage();
        }

        if(this.image != null) {
            // Scales the bitmap to the height less two margins, keeps its aspect ratio and centres
            // it horizontally. Example: size 200x100, margin 3, bitmap 150x100 give height 94,
            // width 141, left (int) 59 / 2 = 29, so the destination runs from 29,3 to 170,97.
            int width = (int) (((getSize().getY() - margin * 2) / image.getHeight()) * image.getWidth());
            int left = (int) (getSize().getX() - width) / 2;
            Rect sourceRect = new Rect(0, 0, image.getWidth(), image.getHeight());
            Rect destRect = new Rect(left, margin,  width + left, (int) getSize().getY() - margin);
            boolean assignOpacity = false;
            int destinationOpacity = 0;

            // Priority: disabled, then animating or fading, then pressed use target or fade
            // opacity. Otherwise the opacity at rest is used.
            if(this.isDisabled()) {
                assignOpacity = true;
                destinationOpacity = Math.round(targetOpacity);
            } else if(this.isAnimating() || fadeOut) {
                assignOpacity = true;
                destinationOpacity = Math.round(opacity);
            } else if(longPressed || tapCooldown > 0 || pressed) {
                assignOpacity = true;
                destinationOpacity = Math.round(targetOpacity);
            }

            // Example: opacity 255 with transparency 0.5 gives alpha 127 after truncation. This
            // alpha also feeds TextSprite.hitTest, which ignores touches while it is 0.
            paint.setAlpha((int)((assignOpacity ? destinationOpacity : Math.round(opacity)) * (1 - transparency)));

            canvas.drawBitmapRect(image, sourceRect, destRect, paint);
        }
    }

    public void setFadeDuration(float duration) {
        this.fadeDuration = duration;
    }

    public void setTargetOpacity(int targetOpacity) {
        this.targetOpacity = targetOpacity;
    }

    @Override
    public void setCullingEnabled(boolean enabled) {
        super.setCullingEnabled(false);
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public void invalidate() {
        if(image == null || image.isRecycled()) {
            loadImage();
        }

        super.invalidate();
    }

    @Override
    public void validateAll() {
        super.validateAll();
    }

    @Override
    public void release() {
        if (this.glideRequest != null) {
            Glide.clear(this.glideRequest);
        }

        if(image != null) {
            image = null;
        }

        // Reset so the next drawText or invalidate can issue a fresh request.
        loading = false;

        super.release();
    }

    public float getFadeThreshold() {
        return fadeThreshold;
    }

    public boolean isAnimating() {
        return animating;
    }

    public float getFadeDuration() {
        return fadeDuration;
    }
}
