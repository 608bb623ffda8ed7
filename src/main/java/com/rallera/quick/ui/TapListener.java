/*
 * Callback LoadingSpinner invokes on a tap while it is neither enabled nor paused.
 */
package com.rallera.quick.ui;

public interface TapListener {
	void onTap();
}
