package com.rallera.quick.store;

import android.app.Activity;
import android.util.Log;

import com.e.a.l;
import com.google.android.gms.analytics.HitBuilders;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;
import com.rallera.ui.event.Metadata;

/**
 * Sends each Metadata event to Flurry and to Google Analytics. Each send has its own try block, so
 * a failure in one never stops the other.
 */
public class EventTracker {
    private com.e.a.b_2 bus;
    private QuickActivity activity;

    private static final String TRACK_PREFIX = "_";

    public EventTracker(Activity activity, com.e.a.b_2 bus) {
        this.activity = (QuickActivity) activity;
        this.bus = bus;
        bus.a(this);
    }

    @l
    public void onTrackEvent(Metadata metadata) {
        try {
            // Events without extras use the name-only call. Names get TRACK_PREFIX, so an event
            // named "open" is logged as "_open".
            if (metadata.getExtras() == null) {
                com.flurry.a.b_2.b(TRACK_PREFIX + metadata.getName());
            } else {
                com.flurry.a.b_2.a(TRACK_PREFIX + metadata.getName(), metadata.getExtras());
            }
        } catch (Exception e) {
            Log.e("Error logging to Flurry", e.getMessage(), e);
        }

        try {
            // The id becomes the category, the name the action, the url the label and the
            // timestamp the value.
            activity.getTracker(TrackerId.APP_TRACKER)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory(metadata.getId())
                            .setAction(metadata.getName())
                            .setLabel(metadata.getUrl())
                            .setValue(metadata.getTimestamp())
                            .setAll(metadata.getExtras())
                            .build());
        } catch (Exception e) {
            Log.e("Error logging to Google Analytics", e.getMessage(), e);
        }
    }
}
