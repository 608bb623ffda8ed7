package com.rallera.quick.editor;

import com.rallera.scene.Frame;

/**
 * Frame with a fixed 204 by 179 size, since Math.round(178.5f) is 179. Label, kind and uri return
 * font asset paths.
 */
public class ThemeStyle implements Frame {
    static final int WIDTH = Math.round(204f);
    static final int HEIGHT = Math.round(178.5f);
    static final String MEDIUM_FONT_PATH = "fonts/nonuser/Roboto-Medium.ttf";
    static final String LIGHT_FONT_PATH = "fonts/nonuser/Roboto-Light.ttf";
    static final String QUICKSAND_FONT_PATH = "fonts/free/Quicksand-Light.ttf";


    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public String getLabel() {
        return MEDIUM_FONT_PATH;
    }

    @Override
    public String getKind() {
        return LIGHT_FONT_PATH;
    }

    @Override
    public String getUri() {
        return QUICKSAND_FONT_PATH;
    }
}
