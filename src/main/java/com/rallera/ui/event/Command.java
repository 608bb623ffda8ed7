/*
 * Bus event with one KeyboardState; QuickActivity shows or hides its progress bar on SHOW_LOADER
 * and HIDE_LOADER.
 */
package com.rallera.ui.event;

public class Command {
    private final KeyboardState request;

    public Command(KeyboardState request) {
        this.request = request;
    }

    public KeyboardState getRequest() {
        return request;
    }
}
