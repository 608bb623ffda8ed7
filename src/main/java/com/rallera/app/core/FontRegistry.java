/*
 * Exposes fonts as a map from String keys to Image values.
 */
package com.rallera.app.core;

import java.util.Map;

import com.rallera.graphics.Image;

public interface FontRegistry {
	
	public Map<String, Image> getFonts();

}
