package com.rallera.document.canvas;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class CancelListener implements PairListener {
	
	final ColourPalette paletteSwatch;
	
	CancelListener(ColourPalette paletteSwatch) {
		this.paletteSwatch = paletteSwatch;
	}
	
	@Override
	public void onPair(ObjectPair pair) {
		// Fires for the button whether it reads CANCEL or DELETE.
		paletteSwatch.callback.onCancel();				
	}
	
}
