/*
 * Kinds of picker that a ScreenContext can record as its origin.
 */
package com.rallera.ui.input;

public enum PickerKind {
    ART, NavigationOrigin, FONT
}
