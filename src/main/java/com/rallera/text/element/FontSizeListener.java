package com.rallera.text.element;

/**
 * Callback receiving a text size value.
 */
public interface FontSizeListener {

	public void onFontSizeChanged(float textSize);
	
}
