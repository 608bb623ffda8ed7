/*
 * Draws a black vertical gradient over the photo area, filling the region not covered by the
 * owner's fontScroller. It reads the scroller's progress and size from the owning QuickMainScreen
 * on every draw, and it writes the gradient into the owner's shared fillPaint before filling.
 */
package com.rallera.quick.application;

import android.graphics.Color;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;

/**
 * Black gradient behind the top panel, read from the owner's fontScroller and fillPaint. Top alpha is
 * always 0 and bottom alpha is 255 times progress, so 0.5 gives 127.
 */
class GradientBackground extends Element2 {
    /**
     * Gives access to fontScroller and fillPaint; the paint's gradient is overwritten on every
     * draw, so whatever gradient it held before is lost.
     */
    final QuickMainScreen owner;

    GradientBackground(QuickMainScreen screen, ConfigModule config) {
        super(config);
        owner = screen;
    }

    @Override
    public void update(long time) {
        super.update(time);
    }

    @Override
    public void draw(DrawCanvas canvas) {
        super.draw(canvas);

        float progress = owner.fontScroller.getProgress();

        // Portrait fills from the top down to the scroller's top edge. For example, a 1080x1920
        // canvas with a 400-pixel-high scroller fills 0 to 1520. Landscape fills the full height
        // but stops at the scroller's left edge.
        if (canvas.getHeight() > canvas.getWidth()) {
            owner.fillPaint.setGradient(0, 0, 0, (canvas.getHeight() - owner.fontScroller.getSize().getY()),
                    Color.argb((int) (0f * progress), 0, 0, 0),
                    Color.argb((int) (255f * progress), 0, 0, 0));

            canvas.drawRect(0, 0, getCanvasWidth(), canvas.getHeight() - owner.fontScroller.getSize().getY(),
                    owner.fillPaint);
        } else {
            owner.fillPaint.setGradient(0, 0, 0, canvas.getHeight(),
                    Color.argb((int) (0f * progress), 0, 0, 0),
                    Color.argb((int) (255f * progress), 0, 0, 0));

            canvas.drawRect(0, 0, getCanvasWidth() - owner.fontScroller.getSize().getX(), canvas.getHeight(),
                    owner.fillPaint);
        }
    }

    @Override
    public Vec2 getSize() {
        return null;
    }
}
