/*
 * Bus commands for the progress bar, plus one value that QuickActivity ignores.
 */
package com.rallera.ui.event;

public enum KeyboardState {
    SHOW_LOADER, HIDE_LOADER, NO_KEYBOARD_CHANGE
}
