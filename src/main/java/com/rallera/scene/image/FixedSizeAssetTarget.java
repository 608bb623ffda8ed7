/*
 * Glide target that asks for a bitmap of a given width and height and stores it on the owning
 * AssetImageSprite; unlike AutoSizeAssetTarget it leaves the size untouched and calls no listener.
 */
package com.rallera.scene.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallera.graphics.RecyclableBitmap;

class FixedSizeAssetTarget extends SimpleTarget<Bitmap>
{

    final AssetImageSprite owner;

    FixedSizeAssetTarget( final AssetImageSprite owner, final int width, final int height )
    {
        super( width, height );
        this.owner = owner;
    }

    @Override
    public void onResourceReady( Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation )
    {
        this.owner.image = new RecyclableBitmap( resource );
    }
}
