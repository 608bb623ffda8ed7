package com.rallera.graphics;

/**
 * Path building in absolute and relative steps. lineTo takes x then y.
 */
public interface Path2 {
    void lineTo(float lineTo, float width);

    void close();

    void relativeLineTo(float dx, float dy);

    void reset();

    void moveTo(float x, float y);

    void relativeMoveTo(float x, float y);
}
