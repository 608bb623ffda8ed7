package com.rallera.ui.event;

/**
 * Posted when the device's media store changes.
 */
public class MediaChanged {
}
