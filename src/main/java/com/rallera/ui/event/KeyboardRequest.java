/*
 * Bus request about the keyboard. Each constructor sets only its own fields and leaves the rest at
 * their defaults.
 */
package com.rallera.ui.event;

/**
 * Asks for the keyboard: hidden with (enabled, shown), or shown for a text with (message).
 */
public class KeyboardRequest {
    private boolean enabled;
    private boolean shown;
    private String message;

    public KeyboardRequest(boolean enabled, boolean shown) {
        this.enabled = enabled;
        this.shown = shown;
    }

    public KeyboardRequest(String message) {
        // Made this way, enabled and shown stay false.
        this.message = message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShown() {
        return shown;
    }

    public String getMessage() {
        return message;
    }
}
