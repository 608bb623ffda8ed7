/*
 * Callback for a turn detected by RotationGestureDetector.
 */
package com.rallera.quick.application;

public interface RotationListener
{
	public void onRotate(RotationGestureDetector detector);
}
