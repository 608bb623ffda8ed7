package com.rallera.document.canvas;

/**
 * Plain colour holder. The constructor takes red, green, blue in that order.
 */
class ColourEntry {
	
	final ColourPalette paletteSwatch;
	
    public int red;
    public int blue;
    public int green;
    
    public ColourEntry(ColourPalette paletteSwatch, int red, int green, int blue) {
    	this.paletteSwatch = paletteSwatch;
    	this.red = red;
    	this.blue = blue;
    	this.green = green;
    }
}
