package com.rallera.touch.model;

/**
 * Receives an ObjectPair whose fields stay mutable after delivery.
 */
public interface PairListener {

	public void onPair(ObjectPair objectPair);
}
