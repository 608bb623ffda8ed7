/*
 * Passes a tap on the palette's DONE button on to its callback, which must already be set, as
 * onDone.
 */
package com.rallera.document.canvas;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class DoneListener implements PairListener {
	
	final ColourPalette palette;
	
	DoneListener(ColourPalette palette) {
		this.palette = palette;
	}
	
	@Override
	public void onTap(ObjectPair pair) {
		palette.callback.onDone();			
	}
	
}
