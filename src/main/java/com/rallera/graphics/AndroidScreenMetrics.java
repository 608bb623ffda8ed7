/*
 * Reports display size and unit-to-pixel factors from the injected activity's display metrics.
 * Metrics are read again on every call, so the results follow the current configuration.
 */
package com.rallera.graphics;

import android.app.Activity;
import android.util.TypedValue;

import com.google.inject.Singleton;

import javax.inject.Inject;

@Singleton
public class AndroidScreenMetrics implements ScreenMetrics {

    private Activity activity;

    @Inject
    public AndroidScreenMetrics(Activity activity) {
        this.activity = activity;
    }

    @Override
    public float getMmPixels() {
        // Pixels in one millimetre, using the horizontal dpi: at 254 xdpi, 1 mm is 254 / 25.4 = 10
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, activity.getResources()
                .getDisplayMetrics());
    }

    @Override
    public float getDpPixels() {
        // Pixels in one density-independent pixel, which is the display density: at density 2.0
        // this returns 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources()
                .getDisplayMetrics());
    }

    @Override
    public int getWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getHeightPixels() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
