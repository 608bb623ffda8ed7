/*
 * When its swatch is tapped, packs that entry's colour with ColorUtil.rgb in red, green, blue
 * order and hands it to the palette callback, which must already be set.
 */
package com.rallera.document.canvas;

import com.rallera.graphics.ColorUtil;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class SwatchListener implements PairListener {
	
	final ColourPalette palette;
	final ColourEntry colour;
	
	SwatchListener(ColourPalette palette, ColourEntry colour) {
		this.palette = palette;
		this.colour = colour;
	}
	
	@Override
	public void onTap(ObjectPair pair) {
		palette.callback.onColourPicked(ColorUtil.rgb(colour.red, colour.green, colour.blue));			
	}
	
}
