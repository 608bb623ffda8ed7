/*
 * Mutable record of one touch: the current point, the start point, a radius, an object x value and
 * the gesture type, plus an optional scene Node that owns it. Until set, all floats are zero and
 * the type is null. The owner is set to null explicitly and has package visibility, so classes in
 * this package can read or assign it without the accessors.
 */
package com.rallera.ui.input;

import com.rallera.scene.Node;

public class TouchEvent {
    private float touchX;
    private float touchY;
    private float startX;
    private float startY;
    /**
     * Only an x value is kept for the object; there is no matching y field.
     */
    private float objectX;
    private float radius;
    private GestureType type;
    Node owner = null;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float r) {
        radius = r;
    }

    public float getTouchX() {
        return touchX;
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public GestureType getType() {
        return type;
    }

    public void setType(GestureType type) {
        this.type = type;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getObjectX() {
        return objectX;
    }

    public void setObjectX(float objectX) {
        this.objectX = objectX;
    }

    public Node getOwner() {
        return owner;
    }

    public void setOwner(Node owner) {
        this.owner = owner;
    }

}
