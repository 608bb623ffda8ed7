/*
 * The four ways a text block can be aligned.
 */
package com.rallera.text.element;

public enum Alignment {

	LEFT, RIGHT, CENTER, FULL;
	
}
