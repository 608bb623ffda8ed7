/*
 * Bus event for analytics, holding a category, name, label and numeric value that are fixed when
 * it is built.
 */
package com.rallera.ui.event;

import java.util.Map;

/**
 * An analytics event: category, name, label and value, with optional extras.
 */
public class TrackingEvent {
    private final String category;
    private final String name;
    private final String label;
    private final long value;
    /**
     * The only field that can change; it stays null until setExtras is called.
     */
    private Map<String, String> extras;

    public TrackingEvent(String category, String name, String label, long value) {
        this.category = category;
        this.name = name;
        this.label = label;
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
