/*
 * Receives the Image together with flags for success and for whether a reload was requested.
 */
package com.rallera.app.listeners;

import com.rallera.graphics.Image;

public interface FontChangeListener {
	
	void onFontChanged(Image img, boolean success, boolean reloadRequested);

}
