/*
 * The one kind of Navigation change, the screen size.
 */
package com.rallera.ui.event;

public enum NavigationType {
    SCREEN_SIZE
}
