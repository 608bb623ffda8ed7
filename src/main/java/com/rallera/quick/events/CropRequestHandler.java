package com.rallera.quick.events;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import b.a.a_2;
import com.e.a.l;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;
import com.soundcloud.android.crop.b_2;

import java.io.File;
import java.util.UUID;

public class CropRequestHandler {
    private Activity activity;

    @a_2
    public CropRequestHandler(
            Activity _activity
        ){
        this.activity = _activity;
    }

    @l
    public void requestCrop(CropToggleEvent event) {
        try {
            QuickActivity quickActivity = (QuickActivity)activity;

            Tracker _tracker = quickActivity.getTracker(TrackerId.APP_TRACKER);
            _tracker.setScreenName("Crop");
            _tracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            Log.e("Error logging to Google Analytics", e.getMessage(), e);
        }

        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped-"+ UUID.randomUUID()));
        b_2 crop = b_2.a(((QuickActivity) activity).getImageUri(), destination).a(event.getCropOption());

        if(event.isAspectFlagSet())
            crop.a();

        if(event.isSizeFlagSet())
            crop.b();
        crop.a(activity);
    }
}
