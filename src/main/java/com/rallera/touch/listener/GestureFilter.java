/*
 * Lets a gesture consumer ask whether a filter is currently enabled.
 */
package com.rallera.touch.listener;

public interface GestureFilter {
    boolean isEnabled();
}
