package com.rallera.text.editor;

/**
 * A listener for listening to value changes
 *
 */
public interface ValueListener {
    /**
     * Called when the value changes
     */
    public void onValueChanged(float val);
}
