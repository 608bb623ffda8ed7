/*
 * Declares storing and reading int and boolean values under String keys.
 */
package com.rallera.app.core;

public interface Preferences {
	
	void putInt(String key, int val);
	void putBoolean(String key, boolean val);
	
	int getInt(String key);
	boolean getBoolean(String key);

}
