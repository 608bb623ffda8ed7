/*
 * Kinds of touch gesture, stored in GestureTransform.gestureType.
 */
package com.rallera.touch.model;

public enum GestureType {
	DOWN,
	UP,
	HOLD,
	TAP,
	MOVE,
	ROTATE,
	SCALE,
	DOUBLE_TAP,
	SINGLE_TAP_CONFIRMED,
	CANCEL,
	SCROLL;
}
