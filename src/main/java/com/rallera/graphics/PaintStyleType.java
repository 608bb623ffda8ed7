/*
 * Drawing styles whose names match Paint.Style constants, for PaintWrapper.setStyle.
 */
package com.rallera.graphics;

public enum PaintStyleType {
	FILL,
	FILL_AND_STROKE,
	STROKE
}
