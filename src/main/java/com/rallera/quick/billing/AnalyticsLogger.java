/*
 * Forwards each AnalyticsEvent posted on the Guava EventBus to two analytics back ends. The
 * constructor registers the logger on the bus, and Guava then calls logEvent for every matching
 * event. The action name gets a leading "_" for the first back end. A Google Analytics event hit
 * then carries category, action, label, value and parameters. Each back end sits in its own try
 * block, so a failure in the first still lets the second run.
 */
package com.rallera.quick.billing;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.app.events.AnalyticsEvent;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;

public class AnalyticsLogger {
	private static final String PREFIX = "_";
	private QuickActivity quickActivity;
	private EventBus eventBus;

	public AnalyticsLogger(Activity activity, EventBus eventBus) {
		// The cast throws ClassCastException unless the activity is a QuickActivity, which is
		// needed for getTracker.
		this.quickActivity = (QuickActivity) activity;
		this.eventBus = eventBus;
		this.eventBus.register(this);
	}
	
	@Subscribe
	public void logEvent(AnalyticsEvent event) {
		try {
			if (event.getParameters() == null) {
				// Events without parameters go through the one-argument call; otherwise the
				// parameter map travels with the prefixed action.
				com.flurry.a.b.b(PREFIX + event.getAction());
			} else {
				com.flurry.a.b.a(PREFIX + event.getAction(), event.getParameters());
			}
		} catch(Exception e) {
			Log.e("Error logging to Flurry", e.getMessage(), e);
		}
		
		try {
			quickActivity.getTracker(TrackerId.APP_TRACKER).send(new HitBuilders.EventBuilder()
					.setCategory(event.getCategory())
					.setAction(event.getAction())
					.setLabel(event.getLabel())
					.setValue(event.getValue())
					.setAll(event.getParameters())
					.build());
		} catch(Exception e) {
			Log.e("Error logging to Google Analytics", e.getMessage(), e);
		}
	}
}
