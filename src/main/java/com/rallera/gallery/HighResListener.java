/*
 * Post-processes a loaded bitmap for the gallery. The Bitmap overload of a() fits the image to the
 * width and height limits, wraps it in a BitmapImage and hands it to the FontChangeListener. The
 * failure overload either retries at screen size or reports the error. A maxWidth of -1 marks a
 * full-size load: scaling is skipped, the listener gets true as its last argument, and the loader
 * is not hidden on the success path. An out-of-memory failure of a full-size load is retried with
 * fallbackListener; any other failure shows loader.errorToast and posts HIDE_LOADER.
 */
package com.rallera.gallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.a.c;
import com.d.a.b.a.f;
import com.d.a.b.d_2;
import com.d.a.b.f.d;
import com.google.common.eventbus.EventBus;
import com.rallera.app.events.AnalyticsEventMessage;
import com.rallera.app.events.EventType;
import com.rallera.graphics.BitmapImage;
import com.rallera.app.listeners.FontChangeListener;

class HighResListener extends d {
    final GalleryLoader loader;
    final String path;
    /**
     * A value of -1 turns off all scaling below, and maxHeight is then never read.
     */
    final int maxWidth;
    final int maxHeight;
    final EventBus bus;
    final FontChangeListener sink;
    final boolean replace;
    final d_2 options;
    /**
     * Receives the screen-sized retry made after a full-size load fails with OUT_OF_MEMORY.
     */
    final d fallbackListener;

    HighResListener(GalleryLoader loader,
                    String imagePath,
                    int displayWidth,
                    int displayHeight,
                    EventBus sink,
                    FontChangeListener stateChangeTypes,
                    boolean hasPrintResult,
                    d_2 options,
                    d fallbackListener) {
        super();
        this.loader = loader;
        this.path = imagePath;
        maxWidth = displayWidth;
        maxHeight = displayHeight;
        this.bus = sink;
        this.sink = stateChangeTypes;
        replace = hasPrintResult;
        this.options = options;
        this.fallbackListener = fallbackListener;
    }

    @Override
    public void a(final String s, View view, final Bitmap bitmap) {
        Log.d("High Res", "Loading completed " + path);
        Bitmap lR = bitmap;
        // Scale to within constraints.
        try {
            if (maxWidth != -1) {
                float scaleFactor;
                Bitmap scaled;
                // Too wide: shrink to maxWidth and keep the aspect ratio. Here scaleFactor holds
                // the new height, so 2000x1500 with maxWidth 1000 gives a ratio of 0.75 and a
                // result of 1000x750.
                if (lR.getWidth() > maxWidth) {
                    float l = (float) (maxWidth);
                    float vR = lR.getHeight();
                    float iR = vR / lR.getWidth();
                    scaleFactor = iR * l;

                    scaled = Bitmap.createScaledBitmap(lR, (int) l, (int) scaleFactor, true);
                    // createScaledBitmap can return its source when the size is unchanged, so only
                    // a distinct result lets the old bitmap be recycled while the returned one
                    // stays usable.
                    if (scaled != lR)
                        lR.recycle();
                    lR = scaled;
                } else if (((float) lR.getHeight() / lR.getWidth()) > 1) {
                    if (lR.getHeight() < maxHeight) {
                        scaleFactor = maxHeight / (float) lR.getHeight();
                        scaled = Bitmap.createScaledBitmap(lR,
                                (int) (lR.getWidth() * scaleFactor),
                                (int) (lR.getHeight() * scaleFactor), true);
                        if (scaled != lR)
                            lR.recycle();
                        lR = scaled;
                    }
                } else if (lR.getWidth() < maxWidth) {
                    scaleFactor = maxWidth / (float) lR.getWidth();
                    scaled = Bitmap.createScaledBitmap(lR, (int) (lR.getWidth() * scaleFactor), (int) (lR.getHeight() * scaleFactor), true);
                    if (scaled != lR)
                        lR.recycle();
                    lR = scaled;
                }
            }
        } catch (OutOfMemoryError e) {
            // Out of memory while scaling: the loader is still hidden, but nothing is handed to
            // the listener.
            bus.post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
            return;
        }

        sink.onFontChanged(new BitmapImage(lR, path),
                replace,
                maxWidth == -1
        );
        if (maxWidth != -1) {
            bus.post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
        }
    }

    @Override
    public void a(String s, View view, b failReason) {
        Log.d("High Res", "Failed to load image: " + failReason.a().toString());
        super.a(s, view, failReason);
        // Retry at screen size when a full-size load ran out of memory.
        if (failReason.a() == c.OUT_OF_MEMORY && maxWidth == -1) {
            Resources r = loader.activity.getResources();
            f dims = new f(r.getDisplayMetrics().widthPixels, r.getDisplayMetrics().heightPixels);

            GalleryLoader.imageLoader().a(path, dims, options, fallbackListener);
        } else {
            loader.errorToast.show();
            bus.post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
        }
    }
}
