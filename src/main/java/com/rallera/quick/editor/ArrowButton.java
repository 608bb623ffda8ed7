/*
 * Draws a round tap button with an arrow and reports taps through a TapListener. update moves
 * progress by elapsed/150 each frame toward a target chosen by the locked flag. draw paints a
 * circle that shrinks as progress grows, and once progress is zero it paints a cached bitmap of
 * the circle and arrow, rotated according to scale. validate locks the button, invalidate unlocks
 * it, and hitTest reacts only while the element is invalid and unlocked.
 */
package com.rallera.quick.editor;

import android.graphics.Path;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Element2;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;

public class ArrowButton extends Element2
{
    private PaintWrapper paint;
    
    /**
     * Value passed through MathUtils.approach; draw shows the cached arrow only when it is exactly
     * 0.
     */
    private float progress;
    private boolean locked;
    private RecyclableBitmap texture;
    private TapListener listener;
    /**
     * Multiplies the 180° rotation in draw, so 1 turns the arrow half a turn and 0.5 turns it a
     * quarter turn.
     */
    private float scale;
    private float radius;
    private float strokeWidth;
    private int size;
    
    public ArrowButton(ConfigModule module)
    {
        super(module);
        paint = getGraphicsFactory().createPaint();
        paint.setAntiAlias(true);
        radius = touchSlop * 4.5f;
        strokeWidth = touchSlop * 1.5f;
        scale = 1.0f;
        // With touchSlop 8, radius is 36, strokeWidth is 12 and size is (int)48 * 2 = 96. The cast
        // drops any fraction before doubling, and the circle keeps a strokeWidth margin on each
        // side.
        size = (int)(radius + strokeWidth) * 2;
    }
    
    // Renders the shadowed circle and the arrow into a cached bitmap
    private void rebuildCache()
    {
        Vec2 size = getSize();
        
        // Square bitmap sized by getSize; the circle uses the x centre for both axes, which holds
        // because the width and height are equal.
        texture = getGraphicsFactory().createBitmap((int)size.getX(), (int)size.getY());
        DrawCanvas buffer = getGraphicsFactory().createCanvas(texture);
        
        paint.setShadow(strokeWidth, 0, 0, ColorUtil.BLACK);
        paint.setColor(ColorUtil.WHITE);
        paint.setAlpha(230);
        paint.setAntiAlias(true);
        
        buffer.drawCircle(size.getX() / 2.0f, size.getX() / 2.0f, radius, paint);
        
        // Triangle around the origin with its apex up. For size 96 the base runs from -12 to 12 at
        // y≈7.4 and the apex sits at y≈-8.7; the later translate moves it to the bitmap centre.
        Path arrow = new Path();
        
        arrow.moveTo(-size.getX()/8.0f, size.getY()/13.0f);
        arrow.lineTo(size.getX()/8.0f, size.getY()/13.0f);
        arrow.lineTo(0, -size.getY()/11.0f);
        arrow.close();
        
        // The paint field is replaced here with a new black paint, so later draw calls use this
        // paint rather than the shadowed white one.
        paint = getGraphicsFactory().createPaint();
        paint.setColor(ColorUtil.BLACK);
        paint.setAntiAlias(true);
        
        buffer.translate(size.getX()/2.0f, size.getX()/2.0f);
        buffer.drawPath(arrow, paint);
    }
    
    public void setScale(float scale)
    {
        this.scale = scale;
    }
    
    @Override
    public void update(long elapsed)
    {
        super.update(elapsed);
        
        // The step is elapsed/150, so a 15 ms frame moves progress by 0.1.
        progress = MathUtils.approach(!locked, (float)elapsed/150.0f, progress);
    }
    
    @Override
    public void draw(DrawCanvas buffer)
    {
        super.draw(buffer);
        
        if(!isValid())
        {
            if(progress > 0.0f)
            {
                paint.setColor(ColorUtil.argb(255, 255, 255, (int)(255 * progress)));
                // A centre y of radius + strokeWidth is half the size. The radius shrinks
                // linearly: half size at progress 0.5 and zero at 1.
                buffer.drawCircle(getSize().getX() / 2.0f, radius + strokeWidth,
                            radius - radius * progress, paint);
            }
            else
            {
                if(texture == null)
                {
                    // Built lazily on the first frame that needs it and reused afterwards.
                    rebuildCache();
                }
                
                buffer.translate(getSize().getX() / 2.0f, getSize().getY() / 2.0f);
                // Portrait and landscape need different arrow orientations
                if(buffer.getHeight() > buffer.getWidth())
                {
                    // With scale 1 the arrow turns 180° in portrait and 90° in landscape; with
                    // scale 0 it stays upright or turns -90°.
                    buffer.rotate(180.0f * scale);
                }
                else
                {
                    buffer.rotate(180.0f * scale - 90.0f);
                }
                
                // Drawn at minus half size so the bitmap centre lands on the translated origin.
                buffer.drawBitmap(texture, -getSize().getX() / 2.0f, -getSize().getY() / 2.0f, null);
            }
        }
    }
    
    public void setListener(TapListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public boolean hitTest(GestureTransform event)
    {
        if(!isValid() && !locked && containsPoint(event))
        {
            if(event.getGestureType() == GestureType.TAP)
            {
                // listener must be set before a tap reaches this point.
                listener.onTap();
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public void validate(boolean immediate)
    {
        // Does not call super, so only the locked flag changes; update and hitTest read that flag.
        locked = true;
    }
    @Override
    public void invalidate()
    {
        super.invalidate();
        locked = false;
    }
    @Override
    public void validateAll()
    {
        validate(false);
    }
    
    @Override
    public Vec2 getSize()
    {
        // Returns a new square Vec2 with side size on each call.
        return new Vec2(size, size);
    }
}
