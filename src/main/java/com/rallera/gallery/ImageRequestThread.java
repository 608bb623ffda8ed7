/*
 * Issues one image load on its own thread, keyed by imagePath in loader.loadingImages. It first
 * waits until no entry for the path is present, records its own entry, then starts the load with
 * an ImageLoadListener that removes the entry when the load ends. A width of -1 requests the image
 * without target dimensions.
 */
package com.rallera.gallery;

import android.util.Log;

import com.d.a.b.a.e;
import com.d.a.b.a.f;
import com.d.a.b.a.i;
import com.d.a.b.d_2;
import com.d.a.b.e.c;
import com.d.a.b.f_2;
import com.rallera.document.canvas.TextureLoadCallback;

class ImageRequestThread extends Thread {

    final GalleryLoader loader;
    final String imagePath;
    final TextureLoadCallback callback;
    final int width;
    final int height;

    ImageRequestThread(
            GalleryLoader loader,
            String id,
            TextureLoadCallback textureCallback,
            int displayWidth,
            int displayHeight
    ) {
        this.loader = loader;
        imagePath = id;
        callback = textureCallback;
        width = displayWidth;
        height = displayHeight;
    }

    @Override
    public void run() {
        String imageKey = imagePath;

        // Polls every millisecond; an interrupt is ignored and the wait continues.
        while(loader.loadingImages.containsKey(imagePath)) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) { /* unused */ }
        }

        Log.d("Image Loader", "Requesting " + imagePath);

        ImageLoadListener listener = new ImageLoadListener(this, imageKey);

        f dims = new f(width, height);
        loader.loadingImages.put(imageKey, new c(imagePath, dims, i.CROP));

        d_2 options;
        // Sized requests use EXACTLY_STRETCHED and pass dims; unsized ones use NONE and leave dims
        // out of the call.
        if(width != -1) {

            options = new f_2()

                    .a(e.EXACTLY_STRETCHED)
                    .e(true).d();
            loader.imageLoader().a(imagePath, dims, options, listener);
        } else {
            options = new f_2()


                    .a(e.NONE)
                    .e(true)
                    .d();
            loader.imageLoader().a(imagePath, options, listener);
        }
    }
}
