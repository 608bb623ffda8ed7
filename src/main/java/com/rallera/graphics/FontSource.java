/*
 * Kinds of source a font or bitmap may be loaded from.
 */
package com.rallera.graphics;

public enum FontSource {

    CAMERA,
    ASSET,
    SYSTEM;

}
