package com.rallera.scene;

/**
 * A Renderable that can be started, stopped, reset and asked whether it runs.
 */
public interface Controller extends Renderable {
	void start();
	void stop();
	void reset();
	boolean isRunning();
}
