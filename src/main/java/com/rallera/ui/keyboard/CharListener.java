/*
 * Receives each tapped keyboard character as a one-character string.
 */
package com.rallera.ui.keyboard;

public interface CharListener {

	void onChar(String text);

}
