/*
 * Whether shapes are filled, outlined or both.
 */
package com.rallera.graphics;

public enum PaintStyle {

    FILL,
    FILL_AND_STROKE,
    STROKE
}
