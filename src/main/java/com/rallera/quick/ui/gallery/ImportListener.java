/*
 * Callback receiving a selected gallery path.
 */
package com.rallera.quick.ui.gallery;

public interface ImportListener {
    void onPathSelected(String path);
}
