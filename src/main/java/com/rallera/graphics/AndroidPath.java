/*
 * Adapts an android.graphics.Path to the Path2 interface, passing each absolute or relative step
 * straight to it.
 */
package com.rallera.graphics;

import android.graphics.Path;

public class AndroidPath implements Path2 {

    Path path;

    public AndroidPath() {
        path = new Path();
    }

    public Path getPath() {
        return path;
    }

    @Override
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void relativeLineTo(float dx, float dy) {
        // Offsets are measured from the path's last point.
        path.rLineTo(dx, dy);
    }

    @Override
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    public void relativeMoveTo(float x, float y) {
        path.rMoveTo(x, y);
    }

    @Override
    public void close() {
        path.close();
    }

    @Override
    public void reset() {
        path.reset();
    }
}
