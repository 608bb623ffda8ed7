/*
 * Registers itself on a Guava EventBus and takes a random UUID as its id, so posting any
 * IdentifiedSubscriber runs clearState on each registered subscriber whose id matches.
 */
package com.rallera.ui.input;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.UUID;

public class IdentifiedSubscriber {
    private EventBus bus;
    private String id;

    public IdentifiedSubscriber(EventBus eventBus) {
        eventBus.register(this);
        id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    /**
     * Empty here; subclasses override it to reset their own state.
     */
    public void clearState() {}

    // Only reacts to events carrying this subscriber's own id.
    @Subscribe
    public void onClearRequested(IdentifiedSubscriber id) {
        if (getId().equals(id.getId())) {
            clearState();
        }
    }

}
