package com.rallera.scene;

/**
 * Read-only frame description: pixel size plus label, kind and URI strings.
 */
public interface Frame {
    int getWidth();
    int getHeight();
    String getLabel();
    String getKind();
    String getUri();
}
