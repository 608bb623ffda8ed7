/*
 * Plain holder for one palette colour's red, green and blue values and the ColorBarControl that
 * created it.
 */
package com.rallera.document.canvas;

class ColorSwatch {
	final ColorBarControl owner;
	public int red;
	public int blue;
	public int green;

	public ColorSwatch(ColorBarControl outer, int red, int green, int blue) {
		this.owner = outer;
		this.red =  red;
		this.blue = blue;
		this.green = green;
	}
}
