/*
 * Handles completion for an ImageRequestThread. A loaded bitmap is registered with the request's
 * TextureLoadCallback under the request path. On both success and failure the key is removed from
 * loader.loadingImages, which lets threads waiting on the same key proceed.
 */
package com.rallera.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.f.d;
import com.rallera.document.canvas.TextureLoadCallback;
import com.rallera.graphics.BitmapImage;

class ImageLoadListener extends d {
    final ImageRequestThread requester;
    final String path;
    TextureLoadCallback callback;
    final String imagePath;

    ImageLoadListener(ImageRequestThread requester, String imagePath) {
        super();
        this.requester = requester;
        path = requester.imagePath;
        callback = requester.callback;
        this.imagePath = imagePath;
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        super.a(s, view, bitmap);
        Log.d("Image Loader", "Finished Loading " + path);
        callback.registerFont(path, new BitmapImage(bitmap));
        // Removal comes after registration, so a thread waiting on this key goes ahead only once
        // the texture is registered.
        requester.loader.loadingImages.remove(imagePath);
    }

    @Override
    public void a(String s, View view, b failReason) {
        Log.d("Image Loader - ERROR", "Unable to load bitmap " + path);
        requester.loader.loadingImages.remove(imagePath);
    }
}
