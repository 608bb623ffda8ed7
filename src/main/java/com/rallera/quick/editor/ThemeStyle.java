/*
 * Supplies fixed theme values through Frame: two button background alphas and three font paths,
 * all held in constants, so every getter returns the same value on each call.
 */
package com.rallera.quick.editor;

import com.rallera.scene.Frame;

/**
 * The theme: button alphas of 204 and 179 (Math.round(178.5f) is 179), and the Roboto Medium,
 * Roboto Light and Quicksand Light font assets.
 */
public class ThemeStyle implements Frame {
    static final int PANEL_BUTTON_ALPHA = Math.round(204f);
    static final int TOOLBAR_BUTTON_ALPHA = Math.round(178.5f);
    static final String MEDIUM_FONT_PATH = "fonts/nonuser/Roboto-Medium.ttf";
    static final String LIGHT_FONT_PATH = "fonts/nonuser/Roboto-Light.ttf";
    static final String QUICKSAND_FONT_PATH = "fonts/free/Quicksand-Light.ttf";


    @Override
    public int getPanelButtonAlpha() {
        return PANEL_BUTTON_ALPHA;
    }

    /**
     * Read by GalleryToolbar, through the configured theme, as the gallery button's background
     * alpha.
     */
    @Override
    public int getToolbarButtonAlpha() {
        return TOOLBAR_BUTTON_ALPHA;
    }

    @Override
    public String getMediumFont() {
        return MEDIUM_FONT_PATH;
    }

    /**
     * These paths are asset-relative, since PremiumBanner loads the theme's medium and light fonts
     * with SourceType.ASSET.
     */
    @Override
    public String getLightFont() {
        return LIGHT_FONT_PATH;
    }

    @Override
    public String getTextFont() {
        return QUICKSAND_FONT_PATH;
    }
}
