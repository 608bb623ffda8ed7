/*
 * Horizontal drag strip for the illustrations image. getSize keeps DragGroup's height but forces
 * the width to the scene's canvas width, so the strip always spans the full canvas.
 */
package com.rallera.quick.editor;

import com.rallera.engine.app.ConfigModule;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;

class IllustrationsSection extends DragGroup {
    final SalesScene sales;

    IllustrationsSection(SalesScene sales, ConfigModule config) {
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
