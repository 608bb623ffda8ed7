/*
 * Declares a single call that submits text for spell checking.
 */
package com.rallera.app.core;

public interface SpellCheckable {
	
	void check(String text);
	
}
