/*
 * Declares checking for, reading and writing plain text on a clipboard.
 */
package com.rallera.app.core;

public interface TextClipboard {
	
	boolean hasText();
	String getText();
	void setText(String text);

}
