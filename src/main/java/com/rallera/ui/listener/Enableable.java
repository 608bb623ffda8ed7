/*
 * Lets callers ask an object whether it is currently enabled.
 */
package com.rallera.ui.listener;

public interface Enableable {
    boolean isEnabled();
}
