package com.rallera.graphics;

/**
 * Path building in absolute and relative steps.
 */
public interface Path2 {
    void lineTo(float x, float y);

    void close();

    void relativeLineTo(float dx, float dy);

    void reset();

    void moveTo(float x, float y);

    void relativeMoveTo(float x, float y);
}
