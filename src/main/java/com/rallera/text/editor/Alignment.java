/*
 * The alignment values an Alignable object stores and returns.
 */
package com.rallera.text.editor;

public enum Alignment {
    LEFT,
    RIGHT,
    CENTER,
    FULL;

}
