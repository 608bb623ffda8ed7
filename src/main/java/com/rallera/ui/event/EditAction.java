/*
 * The text edit menu's actions, from selecting text through pasting.
 */
package com.rallera.ui.event;

public enum EditAction {
    EDIT_SELECT, EDIT_SELECT_ALL, COPY_SELECTED, CUT_SELECTED, PASTE, STOP_SELECT
}
