/*
 * Glide target sized to the requested width and height. When the decoded bitmap arrives, it is
 * wrapped in a RecyclableBitmap and handed to the owning ImageElement.
 */
package com.rallera.scene.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallera.graphics.RecyclableBitmap;

class BitmapTarget extends SimpleTarget<Bitmap> {
    final ImageElement owner;

    BitmapTarget(ImageElement owner, int width, int height) {
        super(width, height);
        this.owner = owner;
    }

    @Override
    public void onResourceReady(Bitmap pResource, GlideAnimation<? super Bitmap> animation) {
        owner.texture = new RecyclableBitmap(pResource);
        // Clearing loading lets the owner request again if this texture is later dropped or
        // recycled.
        owner.loading = false;
    }
}
