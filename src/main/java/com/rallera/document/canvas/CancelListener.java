/*
 * Passes a tap on the palette's cancel button on to the palette's callback, which must already be
 * set, as onCancel.
 */
package com.rallera.document.canvas;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class CancelListener implements PairListener {
	
	final ColourPalette palette;
	
	CancelListener(ColourPalette palette) {
		this.palette = palette;
	}
	
	@Override
	public void onTap(ObjectPair pair) {
		palette.callback.onCancel();				
	}
	
}
