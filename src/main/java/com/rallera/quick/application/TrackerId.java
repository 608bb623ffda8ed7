/*
 * Keys for the analytics trackers that QuickActivity creates lazily, one per constant.
 */
package com.rallera.quick.application;

/**
 * The analytics trackers the app sends to.
 */
public enum TrackerId {
    APP_TRACKER
}
