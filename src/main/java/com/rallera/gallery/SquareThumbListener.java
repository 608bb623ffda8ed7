/*
 * Turns a loaded bitmap into a centred square thumbnail and registers it with the GalleryLoader,
 * which serves as the TextureLoadCallback. It then clears the path from loader.pendingLoads. A
 * failed load only posts HIDE_LOADER on the loader's bus.
 */
package com.rallera.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.f.d;
import com.rallera.document.canvas.TextureLoadCallback;
import com.rallera.app.events.AnalyticsEventMessage;
import com.rallera.app.events.EventType;
import com.rallera.graphics.BitmapImage;

class SquareThumbListener extends d {
    final GalleryLoader loader;
    final String path;
    TextureLoadCallback callback;
    final String imagePath;

    SquareThumbListener(GalleryLoader loader, String imagePath) {
        super();
        this.loader = loader;
        path = imagePath;
        callback = loader;
        this.imagePath = imagePath;
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        super.a(s, view, bitmap);
        Log.d("Gallery Loader", "Finished Loading " + path);
        // The side is the shorter edge, cropped from the middle: a 400x300 bitmap gives a size of
        // 300 with offsets of 50 and 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        Bitmap sqThumb = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size
        );

        // createBitmap hands back the source itself for a whole square bitmap.
        if (sqThumb != bitmap)
            bitmap.recycle();

        callback.registerFont(path, new BitmapImage(sqThumb));
        // The pending entry is cleared only after the thumbnail is registered.
        loader.pendingLoads.remove(path);
    }

    @Override
    public void a(String s, View view, b failReason) {
        super.a(s, view, failReason);
        Log.d("Gallery Loader - ERROR", "Unable to load bitmap " + path);
        loader.bus.post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
    }
}
