package com.rallera.ui.event;

import java.util.Map;

/**
 * An analytics event: category, name, label and value, with optional extras.
 */
public class Metadata {
    private final String id;
    private final String name;
    private final String url;
    private final long timestamp;
    private Map<String, String> extras;

    public Metadata(String id, String name, String url, long timestamp) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
