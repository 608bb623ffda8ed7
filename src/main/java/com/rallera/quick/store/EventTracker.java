/*
 * Listens on the event bus from construction onward and forwards each TrackingEvent to two
 * analytics services. Flurry receives the event name with a prefix, and Google Analytics receives
 * the category, the raw name as the action, the label, the value and the extras.
 */
package com.rallera.quick.store;

import android.app.Activity;
import android.util.Log;

import com.google.common.eventbus.Subscribe;
import com.google.android.gms.analytics.HitBuilders;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;
import com.rallera.ui.event.TrackingEvent;
import com.google.common.eventbus.EventBus;
import com.flurry.android.FlurryAgent;

/**
 * Sends each TrackingEvent event to Flurry and to Google Analytics. Each send has its own try block, so
 * a failure in one never stops the other.
 */
public class EventTracker {
    private EventBus bus;
    private QuickActivity activity;

    private static final String TRACK_PREFIX = "_";

    public EventTracker(Activity activity, EventBus bus) {
        // The cast requires a QuickActivity, since getTracker comes from it; any other Activity
        // throws ClassCastException here.
        this.activity = (QuickActivity) activity;
        this.bus = bus;
        bus.register(this);
    }

    @Subscribe
    public void onTrackEvent(TrackingEvent event) {
        try {
            if (event.getExtras() == null) {
                // Example: an event named share is logged to Flurry as _share, while Google
                // Analytics gets the action share. The extras-taking overload is used only when
                // extras exist.
                FlurryAgent.logEvent(TRACK_PREFIX + event.getName());
            } else {
                FlurryAgent.logEvent(TRACK_PREFIX + event.getName(), event.getExtras());
            }
        } catch (Exception e) {
            Log.e("Error logging to Flurry", e.getMessage(), e);
        }

        try {
            activity.getTracker(TrackerId.APP_TRACKER)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory(event.getCategory())
                            .setAction(event.getName())
                            .setLabel(event.getLabel())
                            .setValue(event.getValue())
                            .setAll(event.getExtras())
                            .build());
        } catch (Exception e) {
            Log.e("Error logging to Google Analytics", e.getMessage(), e);
        }
    }
}
