/*
 * Callback that is told how much the line spacing changed.
 */
package com.rallera.text.element;

/**
 * Callback receiving a change of line spacing.
 */
public interface LineSpacingListener {

	public void onLineSpacingChanged(float delta);
	
}
