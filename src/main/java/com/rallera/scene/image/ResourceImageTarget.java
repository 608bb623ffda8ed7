/*
 * Glide target for ImageSprite: it requests the bitmap at the given size, stores it on the sprite
 * and clears the sprite's loading flag so a later load can start.
 */
package com.rallera.scene.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallera.graphics.RecyclableBitmap;

class ResourceImageTarget extends SimpleTarget<Bitmap> {

    final ImageSprite owner;

    ResourceImageTarget(ImageSprite owner, int width, int height) {
        super(width, height);

        this.owner = owner;
    }

    @Override
    public void onResourceReady(Bitmap o, GlideAnimation<? super Bitmap> glideAnimation) {
        this.owner.image = new RecyclableBitmap(o);
        this.owner.loading = false;
    }
}
