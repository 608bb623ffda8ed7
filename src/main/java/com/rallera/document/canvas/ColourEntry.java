/*
 * Holds one palette colour as separate red, green and blue parts.
 */
package com.rallera.document.canvas;

class ColourEntry {
	
	final ColourPalette palette;
	
    public int red;
    public int blue;
    public int green;
    
    /**
     * The parameters come in red, green, blue order and each field gets its matching argument,
     * even though the assignments are written in a different order.
     */
    public ColourEntry(ColourPalette palette, int red, int green, int blue) {
    	this.palette = palette;
    	this.red = red;
    	this.blue = blue;
    	this.green = green;
    }
}
