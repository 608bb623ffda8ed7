package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

/**
 * Stand-in for svg-android's parsed image, backed by an AndroidSVG document.
 */
public class SVG {
    private final com.caverock.androidsvg.SVG svg;

    SVG(com.caverock.androidsvg.SVG svg) {
        this.svg = svg;
    }

    /**
     * Renders anew per call; svg-android returns one stored Picture.
     */
    public Picture getPicture() {
        return svg.renderToPicture();
    }

    public RectF getLimits() {
        RectF box = svg.getDocumentViewBox();
        return box != null ? box : new RectF(0, 0, svg.getDocumentWidth(), svg.getDocumentHeight());
    }
}
