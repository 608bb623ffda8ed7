/*
 * Area interface whose shape is set from a path clipped to another region, read back as a bounding
 * box.
 */
package com.rallera.graphics;

public interface Region2 {

    void setPath(Path2 path, Region2 clip);

    RectBounds getBounds();
}
