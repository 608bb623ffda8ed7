/*
 * Supplies fixed font asset paths and panel dimensions through the Labeled accessors. getAlpha
 * returns the panel width, getHeight the panel height, and getTag the free font path.
 */
package com.rallera.quick.ui;

import com.rallera.scene.Labeled;

public class FontConfig implements Labeled {

    // Font asset paths
    static final String MEDIUM_FONT = "fonts/nonuser/Roboto-Medium.ttf";
    static final String LIGHT_FONT = "fonts/nonuser/Roboto-Light.ttf";
    static final String FREE_FONT = "fonts/free/Quicksand-Light.ttf";

    /**
     * Both are scaled by 3 and rounded. The width is 68 × 3 = 204, and the height is 59.5 × 3 =
     * 178.5, which Math.round turns into 179.
     */
    static final int PANEL_WIDTH = Math.round(68 * 3f);
    static final int PANEL_HEIGHT = Math.round(59.5f * 3f);


    @Override
    public int getAlpha() {
        return PANEL_WIDTH;
    }

    @Override
    public int getHeight() {
        return PANEL_HEIGHT;
    }

    @Override
    public String getMediumFont() {
        return MEDIUM_FONT;
    }

    @Override
    public String getLightFont() {
        return LIGHT_FONT;
    }

    @Override
    public String getTag() {
        return FREE_FONT;
    }
}
