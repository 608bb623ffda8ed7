/*
 * Logs each event at info level under one tag, its parameters sorted by key through a TreeMap;
 * nothing is recorded or uploaded.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Flurry analytics agent: events are written to the log instead of being sent.
 */
public class FlurryAgent {
    static final String TAG = "FlurryStandIn";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, event + " " + new TreeMap<>(parameters));
    }
}
