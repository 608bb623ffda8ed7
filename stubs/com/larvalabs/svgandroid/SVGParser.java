package com.larvalabs.svgandroid;

import android.content.res.AssetManager;

import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

/**
 * Stand-in for svg-android's parser: it hands the asset on to AndroidSVG.
 */
public class SVGParser {

    public static SVG getSVGFromAsset(AssetManager assets, String name) throws IOException {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromAsset(assets, name));
        } catch (SVGParseException e) {
            // Parse errors come out as IOException, unlike svg-android's SVGParseException.
            throw new IOException(e);
        }
    }
}
