/*
 * Horizontal drag strip for the text-modification image. getSize keeps DragGroup's height but sets
 * the width to the scene's canvas width.
 */
package com.rallera.quick.editor;

import com.rallera.engine.app.ConfigModule;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;

class TextSection extends DragGroup {
    final SalesScene sales;

    TextSection(SalesScene sales, ConfigModule config) {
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
