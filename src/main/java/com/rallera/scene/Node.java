package com.rallera.scene;

import com.rallera.graphics.DrawCanvas;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;

/**
 * An element that displays graphics and/or has child elements.
 * Specifically, it supports interaction via touches and animation.
 *
 */
public interface Node {
    /**
     * Advances the element by the elapsed time.
     */
    void update(long delta);

    /**
     * Draws itself onto the canvas.
     */
    void draw(DrawCanvas canvas);

    /**
     * Called when an element is touched. Passes the touch event onto
     * child elements and runs logic depending on touch input.
     *
     * @return whether the touch event was consumed by or should not be
     * passed onto parents.
     */
    boolean dispatchTouch(TouchState touch);

    /**
     * Handles a gesture at a point within the element.
     *
     * @return whether the gesture was handled.
     */
    boolean hitTest(GestureTransform gesture);
}
