/*
 * Hosts the gallery grid and the source bar and slides them together with progress. update pins
 * the bar to the bottom in portrait and the top in landscape, on layer 100. Screen size events and
 * the import listener are passed on to the children.
 */
package com.rallera.quick.ui.gallery;

import com.rallera.engine.app.Context2;
import com.rallera.engine.event.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.scene.Size;
import com.rallera.document.canvas.LayoutGroup;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

public class ImportPanel extends LayoutGroup {

    private GalleryView gallery;
    private SourceBar sourceBar;

    public ImportPanel(Context2 context) {
        super(context);
        gallery = new GalleryView(context);
        addChild(gallery);

        sourceBar = new SourceBar(context);
        sourceBar.setVisible(true);
        addChild(sourceBar);
    }

    @Override
    public Size getSize() {
        return new Size(getScreenWidth(),getScreenHeight());
    }

    @Override
    public void update(long ms) {
        super.update(ms);
        if (getScreenHeight() > getScreenWidth()) {
            sourceBar.setPositionAndLayer(0,getScreenHeight() - sourceBar.getSize().getHeight(),100);
        } else {
            sourceBar.setPositionAndLayer(0,0,100);
        }
    }

    @Override
    public void draw(Canvas2 c) {

        if (!isEnabled()) {
            // x = −canvas width + screen width × progress. When the canvas matches the screen,
            // progress 0 sits fully off to the left and 1 sits at 0.
            setPosition(0 - c.getWidth() + getScreenWidth() * (progress + 0f), 0);
            super.draw(c);
        }
    }

    @Override
    public boolean dispatchEvent(KeyPress e) {
        // Key presses are never consumed here.
        return false;
    }

    @Override
    public boolean dispatchTouch(TouchEvent e) {
        // Touches reach the children only while not enabled, matching when draw renders them.
        if (!isEnabled()) {
            return super.dispatchTouch(e);
        } else {
            return false;
        }
    }

    public void onScreenSize(ScreenEvent e) {
        gallery.onScreenSize(e);
        sourceBar.onScreenSize(e);
    }

    public void setListener(ImportListener listener) {
        gallery.setListener(listener);
    }
}
