/*
 * Responds to CropOptions events by logging a "Crop" screen view and then starting a crop of the
 * activity's current image URI into a new cache file. The square, flip and outline settings all
 * come from the event.
 */
package com.rallera.quick.events;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import javax.inject.Inject;
import com.google.common.eventbus.Subscribe;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.UUID;

public class CropRequestHandler {
    private Activity activity;

    @Inject
    public CropRequestHandler(
            Activity _activity
        ){
        this.activity = _activity;
    }

    @Subscribe
    public void requestCrop(CropOptions event) {
        // Analytics failures are logged and ignored, so the crop still starts.
        try {
            QuickActivity quickActivity = (QuickActivity)activity;

            Tracker tracker = quickActivity.getTracker(TrackerId.APP_TRACKER);
            tracker.setScreenName("Crop");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            Log.e("Error logging to Google Analytics", e.getMessage(), e);
        }

        // A random UUID gives each crop its own output file in the cache directory, so earlier
        // results are not overwritten.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped-"+ UUID.randomUUID()));
        Crop crop = Crop.of(((QuickActivity) activity).getImageUri(), destination).asSquare(event.isSquare());

        if(event.isFlipped())
            crop.flip();

        if(event.isOutline())
            crop.outline();
        crop.start(activity);
    }
}
