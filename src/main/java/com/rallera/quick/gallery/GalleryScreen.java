/*
 * Stacks a GalleryGrid under a GalleryToolbar and slides both in from the left as progress goes
 * from 0 to 1. Screen-size signals are passed on to the grid, while update places the toolbar
 * again each frame at depth 100 for the current orientation. Input reaches the children through
 * hitTest, not dispatchTouch.
 */
package com.rallera.quick.gallery;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.Navigation;
import com.rallera.graphics.DrawCanvas;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.TweenGroup;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;

public class GalleryScreen extends TweenGroup {
    private GalleryGrid grid;
    private GalleryToolbar toolbar;

    public GalleryScreen(ConfigModule context) {
        super(context);
        context.getBus().register(this);
        this.grid = new GalleryGrid(context);
        this.addChild(this.grid);
        this.toolbar = new GalleryToolbar(context);
        this.toolbar.setIgnoreBounds(true);
        this.addChild(this.toolbar);
    }

    @Override
    public void update(long delta) {
        super.update(delta);

        // Portrait: toolbar sits at the bottom; landscape: at the top left.
        if(this.getCanvasHeight() > this.getCanvasWidth())
            this.toolbar.setOffsetAndDepth(0, this.getCanvasHeight() - this.toolbar.getSize().getY(), 100);
        else
            this.toolbar.setOffsetAndDepth(0, 0, 100);
    }

    public void onScreenChange(Navigation signal) {
        this.grid.onScreenChange(signal);
    }

    @Override
    public void draw(DrawCanvas canvas) {
        if (this.isValid())
            return;

        // Slide in from the left according to the current progress.
        this.setOffset((-canvas.getWidth() + (this.getCanvasWidth() * this.progress)) + 0, 0);

        super.draw(canvas);
    }

    public void setImageListener(ImageListener listener) {
        this.grid.setListener(listener);
    }

    @Override
    public boolean dispatchTouch(final TouchState state) {
        // Raw touches are never consumed here; gestures still reach the children through hitTest.
        return false;
    }

    @Override
    public boolean hitTest(GestureTransform gesture) {
        if(this.isValid())
            return false;

        return super.hitTest(gesture);
    }

    @Override
    public Vec2 getSize() {
        return new Vec2(this.getCanvasWidth(), this.getCanvasHeight());
    }
}
