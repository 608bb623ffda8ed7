package com.rallera.ui.event;

import java.util.List;

/**
 * A spelling result: whether the word is spelt right, the word and its suggestions.
 */
public class ScreenConfig {
    private final boolean enabled;
    private final String title;
    private final List<String> items;

    public ScreenConfig(boolean enabled, String title, List<String> items) {
        this.enabled = enabled;
        this.title = title;
        this.items = items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getItems() {
        return items;
    }
}
