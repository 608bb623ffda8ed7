/*
 * Republishes each content change it observes as a MediaChangedEvent on the EventBus given at
 * construction.
 */
package com.rallera.gallery;

import android.database.ContentObserver;

import com.google.common.eventbus.EventBus;
import com.rallera.app.events.MediaChangedEvent;

public class MediaChangeObserver extends ContentObserver {

    private EventBus bus;

    public MediaChangeObserver(EventBus bus) {
        // No Handler is given, so onChange is not posted to a looper.
        super(null);
        this.bus = bus;
    }

    @Override
    public void onChange(boolean selfChange) {
        bus.post(new MediaChangedEvent());
        super.onChange(selfChange);
    }
}
