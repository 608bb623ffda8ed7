package com.rallera.touch.listener;

import com.rallera.core.util.FontEntry;

/**
 * Called once for each gesture event, which arrives typed as a FontEntry.
 */
public interface GestureListener {
    public void onGesture(FontEntry gestureEvent);
}
