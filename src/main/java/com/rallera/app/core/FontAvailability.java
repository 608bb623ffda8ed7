/*
 * Declares two boolean queries, isAvailable and isInstalled, for implementers to answer.
 */
package com.rallera.app.core;

public interface FontAvailability {
	public boolean isAvailable();
	public boolean isInstalled();
}
