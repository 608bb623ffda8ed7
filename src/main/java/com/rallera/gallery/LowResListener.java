/*
 * Forwards a lower-resolution bitmap to the FontChangeListener. It always passes true as the last
 * argument, the value HighResListener passes only for full-size loads. On failure it sends null
 * instead, then posts HIDE_LOADER and shows loader.errorToast. The success path leaves the loader
 * visible.
 */
package com.rallera.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.f.d;
import com.google.common.eventbus.EventBus;
import com.rallera.app.events.AnalyticsEventMessage;
import com.rallera.app.events.EventType;
import com.rallera.graphics.BitmapImage;
import com.rallera.app.listeners.FontChangeListener;

class LowResListener extends d {
    final GalleryLoader loader;
    final FontChangeListener listener;
    final String path;
    final boolean replace;
    final EventBus bus;

    LowResListener(GalleryLoader loader,
                   FontChangeListener stateChangeTypes,
                   String imagePath,
                   boolean hasPrintResult,
                   EventBus sink) {
        super();
        this.loader = loader;
        this.listener = stateChangeTypes;
        this.path = imagePath;
        this.replace = hasPrintResult;
        this.bus = sink;
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        Log.d("High Res", "Loaded lower res image.");
        listener.onFontChanged(
                new BitmapImage(bitmap, path),
                replace,
                true
        );
    }

    @Override
    public void a(String s, View view, b failReason) {
        // The listener receives null with the same replace flag as on success, so its handling
        // must accept a missing image.
        listener.onFontChanged(null, replace, true);
        bus.post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
        loader.errorToast.show();
    }
}
