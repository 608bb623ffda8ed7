/*
 * The special keys a KeyPress can carry as its key type.
 */
package com.rallera.ui.input;

public enum KeyType {
    DELETE, ENTER, SPACE
}
