/*
 * Mutable pair of floats, used in this scene code for both sizes and positions.
 */
package com.rallera.scene;

public class Vec2 {
    private float y;
    private float x;

    public Vec2(float pX, float pY) {
        setX(pX);
        setY(pY);
    }

    public Vec2(Vec2 pSize) {
        this.setX(pSize.getX());
        this.setY(pSize.getY());
    }

    public float getX() {
        return this.x;
    }

    public void setX(float pX) {
        this.x = pX;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float pY) {
        this.y = pY;
    }

    @Override
    public boolean equals(Object pObj) {
        if(pObj instanceof Vec2) {
            Vec2 vObj = (Vec2)pObj;
            // Both components are compared with exact float equality; any non-Vec2 gets Object
            // identity.
            return vObj.getY() == this.getY() && vObj.getX() == this.getX();
        }
        return super.equals(pObj);
    }

    @Override
    public int hashCode() {
        // The product is truncated, so 2.5 by 3 hashes to 7; equal vectors always get the same
        // hash.
        return (int)(getY() * getX());
    }
}
