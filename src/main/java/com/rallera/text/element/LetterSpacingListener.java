/*
 * Callback that is told how much the letter spacing changed.
 */
package com.rallera.text.element;

/**
 * Callback receiving a change of letter spacing.
 */
public interface LetterSpacingListener {

	public void onLetterSpacingChanged(float delta);
	
}
