/*
 * Glide target for AssetImageSprite's auto-size mode: on load it keeps the sprite's width, derives
 * the height from the bitmap's aspect ratio, stores the bitmap and the new cached size, and then
 * calls the sprite's onLoaded listener if one is set.
 */
package com.rallera.scene.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Vec2;

class AutoSizeAssetTarget extends SimpleTarget<Bitmap>
{

    final AssetImageSprite owner;

    AutoSizeAssetTarget( final AssetImageSprite owner )
    {
        this.owner = owner;
    }

    @Override
    public void onResourceReady( final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation )
    {
        // Example: width 300 and a 600x400 bitmap give a ratio of 1.5 and a height of 200; the
        // cast truncates any fraction.
        this.owner.height = ( int ) ( this.owner.width / ( float ) ( ( float ) resource.getWidth() / ( float ) resource.getHeight() ) );
        this.owner.image = new RecyclableBitmap( resource );
        this.owner.setCachedSize( new Vec2( this.owner.width, this.owner.height ) );

        if ( this.owner.onLoaded != null )
        {
            this.owner.onLoaded.onLoaded( this.owner );
        }
    }
}
