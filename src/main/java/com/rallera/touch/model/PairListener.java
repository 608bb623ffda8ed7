package com.rallera.touch.model;

/**
 * Told of a tap on a sprite, with the sprite first and its callback data second.
 */
public interface PairListener {

	public void onTap(ObjectPair objectPair);
}
