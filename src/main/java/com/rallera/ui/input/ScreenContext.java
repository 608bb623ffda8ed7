/*
 * Pairs a ScreenId with optional data for that screen: an art pack group, a picker origin, a color
 * bundle, a size and a font pack. The constructor sets only the screen, and every other field
 * stays null until its setter is called, so readers must handle null. The screen also has a
 * setter, so one context can be pointed at a different screen after it is built.
 */
package com.rallera.ui.input;

import com.rallera.app.core.store.ArtPack;
import com.rallera.app.core.store.ArtPackGroup;
import com.rallera.app.core.store.Bundle2;
import com.rallera.scene.Size;

public class ScreenContext {
    private ArtPackGroup sourceModel;
    private PickerKind origin;
    private Bundle2 colors;
    private Size size;
    private ArtPack font;
    private ScreenId screen;

    public ArtPackGroup getSourceModel() {
        return sourceModel;
    }

    public PickerKind getOrigin() {
        return origin;
    }

    public Bundle2 getColors() {
        return colors;
    }

    public Size getSize() {
        return size;
    }

    public void setColors(Bundle2 colors) {
        this.colors = colors;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public void setOrigin(PickerKind origin) {
        this.origin = origin;
    }

    public void setSourceModel(ArtPackGroup sourceModel) {
        this.sourceModel = sourceModel;
    }

    public ScreenContext(ScreenId screen) {
        this.screen = screen;
    }

    public ScreenId getScreen() {
        return screen;
    }

    public void setScreen(ScreenId screen) {
        this.screen = screen;
    }

    public void setFont(ArtPack font) {
        this.font = font;
    }

    public ArtPack getFont() {
        return font;
    }
}
