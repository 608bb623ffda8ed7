/*
 * Pairs a TextNode with an enabled flag for touch handling.
 */
package com.rallera.ui.input;

import com.rallera.document.canvas.TextNode;

public class TouchTarget {
    TextNode target;
    boolean enabled;
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * Delegates to the one-argument constructor, then sets the flag; the one-argument form leaves
     * enabled false.
     */
    public TouchTarget(TextNode target, boolean enabled) {
        this(target);
        this.enabled = enabled;
    }
    public TouchTarget(TextNode target) {
        this.target = target;
    }
    public TextNode getTarget() {
        return target;
    }
}
