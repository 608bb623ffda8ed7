package com.rallera.document.canvas;

import com.rallera.graphics.ColorUtil;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class SwatchListener implements PairListener {
	
	final ColourPalette paletteSwatch;
	final ColourEntry colour;
	
	SwatchListener(ColourPalette paletteSwatch, ColourEntry colour) {
		this.paletteSwatch = paletteSwatch;
		this.colour = colour;
	}
	
	@Override
	public void onPair(ObjectPair pair) {
		// Packs the entry's components at tap time and reports that colour to the palette's
		// callback.
		paletteSwatch.callback.onColourPicked(ColorUtil.rgb(colour.red, colour.green, colour.blue));			
	}
	
}
