package com.rallera.text.element;

/**
 * Callback receiving a rotation value named in radians.
 */
public interface RotationListener {

	public void onRotationChanged(float radians);
	
}
