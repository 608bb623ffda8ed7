/*
 * Names the two modes an EditRequest can ask for.
 */
package com.rallera.quick.events;

public enum EditMode {
    EDITOR, CROP;
}
