/*
 * Bus event for a change of screen, with its type and, for SCREEN_SIZE, the size.
 */
package com.rallera.ui.event;

import com.rallera.scene.Vec2;

/**
 * A change of the screen; SCREEN_SIZE carries the new size in pixels.
 */
public class Navigation {
    private final NavigationType type;
    private final Vec2 size;

    public Navigation(NavigationType type, Vec2 size) {
        this.type = type;
        this.size = size;
    }

    public NavigationType getType() {
        return type;
    }

    public Vec2 getSize() {
        return size;
    }
}
