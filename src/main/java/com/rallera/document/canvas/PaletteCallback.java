/*
 * Receives a swatch's packed colour and DONE and CANCEL taps.
 */
package com.rallera.document.canvas;

public interface PaletteCallback {
	
	void onColourPicked(int colour);

	void onDone();

	void onCancel();
	
}
