package com.rallera.document.canvas;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class DoneListener implements PairListener {
	
	final ColourPalette paletteSwatch;
	
	DoneListener(ColourPalette paletteSwatch) {
		this.paletteSwatch = paletteSwatch;
	}
	
	@Override
	public void onPair(ObjectPair pair) {
		// Requires a callback to be set on the palette first.
		paletteSwatch.callback.onDone();			
	}
	
}
