package com.rallera.common;

/**
 * Marker interface.
 */
public interface Action {
}
