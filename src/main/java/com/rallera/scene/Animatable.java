package com.rallera.scene;

/**
 * An element whose appearance can change with time.
 *
 */
public interface Animatable extends Node {
    void start();

    void stop();

    void reset();

    /**
     * Each implementation decides when it counts as finished.
     */
    boolean isFinished();
}
