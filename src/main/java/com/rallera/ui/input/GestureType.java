/*
 * Lists the kinds of touch gesture that a TouchEvent can be tagged with.
 */
package com.rallera.ui.input;

public enum GestureType {
    DOWN, UP, HOLD, TAP, MOVE, ROTATE, SCALE, DOUBLE_TAP, SINGLE_TAP_CONFIRMED, CANCEL
}
