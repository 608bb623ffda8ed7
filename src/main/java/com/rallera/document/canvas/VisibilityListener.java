/*
 * Declares show and hide hooks for visibility changes.
 */
package com.rallera.document.canvas;

public interface VisibilityListener {

	void show();	
	void hide();
}
