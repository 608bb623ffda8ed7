/*
 * Drag group for the thumbnail strip. Its size along the strip is the canvas extent, the width in
 * portrait and the height in landscape, while the cross axis keeps the value returned by the
 * DragGroup's own getSize.
 */
package com.rallera.quick.editor;

import com.rallera.engine.app.ConfigModule;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;

class ThumbnailScroller extends DragGroup
{
    final EditorMenu owner;
    
    ThumbnailScroller(EditorMenu editorMenu, ConfigModule module)
    {
        super(module);
        owner = editorMenu;
    }
    
    @Override
    public Vec2 getSize()
    {
        Vec2 result = super.getSize();
        
        if(getCanvasHeight() > getCanvasWidth())
        {
            result.setX(getCanvasWidth());
        }
        else
        {
            result.setY(getCanvasHeight());
        }
        
        return result;
    }
}
