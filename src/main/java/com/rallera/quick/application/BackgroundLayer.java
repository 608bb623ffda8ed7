/*
 * Draws a black vertical gradient over the part of the screen that the owner's photo layer does
 * not cover. Its opacity follows the photo layer's bottom fraction. In portrait (height greater
 * than width) it fills the full width from the top down to the photo layer's top edge. Otherwise
 * it fills the full height across the width left of the photo layer. It borrows the owner's shared
 * gradient paint, which MainScreen creates before constructing this layer.
 */
package com.rallera.quick.application;

import android.graphics.Color;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.scene.Node;
import com.rallera.scene.Size;

class BackgroundLayer extends Node {

    final MainScreen owner;

    BackgroundLayer(MainScreen owner, Context2 context) {
        super(context);

        this.owner = owner;
    }

    @Override
    public Size getSize() {
        return null;
    }

    @Override
    public void update(long interval) {
        super.update(interval);
    }

    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);

        float progress = owner.photoLayer.getBottomFraction();

        if (canvas.getHeight() > canvas.getWidth()) {
            // The start colour is always fully transparent, and the end alpha scales with
            // progress: progress 0.5 gives (int)(255 * 0.5) = 127. So the band fades from clear at
            // the top to half-opaque black at its bottom edge.
            owner.gradientDrawer.setGradient(0, 0, 0, canvas.getHeight() - owner.photoLayer.getSize().getHeight(), Color.argb((int) (0f * progress), 0, 0, 0), Color.argb((int) (255f * progress), 0, 0, 0));
            canvas.drawRect(0, 0, getWidth(), canvas.getHeight() - owner.photoLayer.getSize().getHeight(), owner.gradientDrawer);
        } else {
            owner.gradientDrawer.setGradient(0, 0, 0, canvas.getHeight(), Color.argb((int) (0f * progress), 0, 0, 0), Color.argb((int) (255f * progress), 0, 0, 0));
            canvas.drawRect(0, 0, getWidth() - owner.photoLayer.getSize().getWidth(), canvas.getHeight(), owner.gradientDrawer);
        }
    }
}
