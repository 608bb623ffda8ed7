/*
 * Keys a TouchState mode can hold: DELETE, ENTER or SPACE.
 */
package com.rallera.touch.model;

public enum KeyAction {
	DELETE,
	ENTER,
	SPACE
}
