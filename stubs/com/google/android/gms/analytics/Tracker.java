package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Google Analytics' tracker: each hit is written to the log with the tracker's
 * screen and app names instead of being sent.
 */
public class Tracker {
    static final String TAG = "AnalyticsStandIn";

    private final String trackingId;
    private final Map<String, String> fields = new HashMap<>();

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void setAppName(String appName) {
        fields.put("&an", appName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        // Only logs the hit, where the real Tracker queues it for Google Analytics.
        Log.i(TAG, trackingId + " " + sent);
    }
}
