/*
 * Horizontal drag strip for the Instagram image. getSize keeps DragGroup's height but replaces the
 * width with the scene's canvas width, so the strip spans the full canvas.
 */
package com.rallera.quick.editor;

import com.rallera.engine.app.ConfigModule;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;

class InstagramSection extends DragGroup {
    final SalesScene sales;

    InstagramSection(SalesScene sales, ConfigModule config) {
        super(config);
        this.sales = sales;
    }

    @Override
    public Vec2 getSize() {
        Vec2 result = super.getSize();
        result.setX(sales.getCanvasWidth());
        return result;
    }
}
