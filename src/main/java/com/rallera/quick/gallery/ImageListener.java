/*
 * Receives the path of a tapped gallery image from ImportTapListener.
 */
package com.rallera.quick.gallery;

public interface ImageListener {
    void onImageSelected(String uri);
}
