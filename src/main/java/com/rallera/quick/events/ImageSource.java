/*
 * Where a requested image should come from: the gallery or the camera.
 */
package com.rallera.quick.events;

public enum ImageSource {
    GALLERY,
    CAMERA;
}
