package com.rallera.scene;

/**
 * The app's theme: the background alphas of panel and toolbar buttons and the asset paths of its
 * three fonts.
 */
public interface Frame {
    int getPanelButtonAlpha();
    int getToolbarButtonAlpha();
    String getMediumFont();
    String getLightFont();
    String getTextFont();
}
