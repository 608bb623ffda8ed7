package com.rallera.ui.event;

/**
 * Asks for a photo to be picked from another app.
 */
public class ImageRequest {
}
