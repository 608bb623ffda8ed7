/*
 * Callback that receives a changed color as a single int value.
 */
package com.rallera.ui.listener;

public interface ColorListener {
    void onColorChanged(int color);
}
