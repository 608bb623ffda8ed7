/*
 * Declares a single call that returns the application version as a String.
 */
package com.rallera.app.core;

public interface VersionProvider {
	
	public String getVersion();

}
