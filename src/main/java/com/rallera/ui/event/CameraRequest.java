package com.rallera.ui.event;

/**
 * Asks for a photo to be taken with the camera.
 */
public class CameraRequest {
}
