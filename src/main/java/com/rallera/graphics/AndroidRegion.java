/*
 * Wraps an android.graphics.Region so region shapes can be set from a Path2 and read back as
 * RectBounds.
 */
package com.rallera.graphics;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

public class AndroidRegion implements Region2 {

    private Region region;

    public AndroidRegion(Region region) {
        this.region = region;
    }

    @Override
    public void setPath(Path2 path, Region2 clip) {
        // Replaces the region with the area of the path that falls inside clip; both arguments
        // must be the Android-backed types or the casts throw.
        region.setPath(toPath(path), toRegion(clip));
    }

    public Region getRegion() {
        return region;
    }

    @Override
    public RectBounds getBounds() {
        Rect bounds = region.getBounds();
        // Converts the Android bounding box into the package's own RectBounds.
        return new RectBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private Path toPath(Path2 path) {
        return ((AndroidPath)path).getPath();
    }

    private Region toRegion(Region2 region) {
        return ((AndroidRegion)region).getRegion();
    }
}
