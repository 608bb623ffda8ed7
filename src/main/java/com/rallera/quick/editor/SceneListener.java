/*
 * Receives onDismiss when the sales scene is closed by tap or swipe.
 */
package com.rallera.quick.editor;

public interface SceneListener {
    void onDismiss();
}
