/*
 * Builds and animates a sliding menu panel: a chevron band holding five labelled buttons and a
 * draggable strip of thumbnail images from the thumbnail store. Nothing is built until draw finds
 * background null. It then sets slotSize, renders the chevron bitmap, creates and lays out the
 * buttons, and fills the scroller. onScreenSize stores the new canvas size, clears the children
 * and drops the background, so the next draw rebuilds everything. getSize recomputes maxItemSize
 * and panelSize, which later layout and drawing read. Button and thumbnail callbacks forward taps
 * to the MenuListener, and hitTest reports presses outside the menu.
 */
package com.rallera.quick.editor;

import android.graphics.Path;
import android.graphics.Rect;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.SourceType;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;
import com.rallera.scene.image.ImageElement;
import com.rallera.scene.image.TweenGroup;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Slide-in editor menu: a chevron background with five buttons and a thumbnail strip. getCanvasWidth
 * holds the screen width and getCanvasHeight the height, as set in onScreenSize.
 */
public class EditorMenu extends TweenGroup
{
    /**
     * Thumbnail bitmaps keyed by the string that a thumbnail tap passes to onShare; they are
     * iterated in the map's own order.
     */
    private Map<String, RecyclableBitmap> thumbnails;
    
    /**
     * Kept as fields so setSaveEnabled, setShareEnabled and hitTest can reach them; they stay null
     * until the first draw builds the buttons.
     */
    private ImageElement saveButton;
    private ImageElement shareButton;
    
    private DragGroup scroller;
    
    private PaintWrapper shapePaint;
    private PaintWrapper textPaint;
    
    /**
     * Chevron bitmap; null means the whole menu is rebuilt on the next draw.
     */
    private RecyclableBitmap background;
    
    /**
     * Density-scaled: 204 and 95 at density 1, doubled at density 2. panelLength is the chevron's
     * depth and barThickness is the width of its band.
     */
    private int panelLength;
    private int barThickness;
    
    /**
     * Both are set only in getSize. maxItemSize is the largest thumbnail extent across the strip,
     * and panelSize is that value plus five touchSlop.
     */
    private float panelSize;
    private float maxItemSize;
    
    /**
     * One fifth of the canvas width in portrait or of the height in landscape, giving one slot per
     * button.
     */
    float slotSize;
    
    MenuListener listener;
    
    public EditorMenu(ConfigModule module)
    {
        super(module);
        
        panelLength = Math.round(204.0f * getMetrics().getDensity());
        barThickness = Math.round(95.0f * getMetrics().getDensity());
        shapePaint = getGraphicsFactory().createPaint();
        
        shapePaint.setAntiAlias(true);
        
        textPaint = getGraphicsFactory().createPaint();
        textPaint.setTypeface(getGraphicsFactory().loadTypeface(SourceType.ASSET, module.getTheme().getTextFont()));
        textPaint.setColor(ColorUtil.WHITE);
        textPaint.setAntiAlias(true);
        
        thumbnails = module.getThumbnailStore().getTileMap();
    }
    
    // Builds a button image with the icon above its label
    private ImageElement renderLabel(String text, String path,
                int width, int height, float spacing)
    {
        ImageElement item;
        
        try
        {
            Rect bounds = new Rect();
            
            // Text size is 12 per density unit, so the label row adds spacing plus textSize below
            // the icon.
            textPaint.setTextSize(12.0f * getMetrics().getDensity());
            textPaint.getCachedTextBounds(text, 0, text.length(), bounds);
            
            int x1 = bounds.left;
            // x2 is bounds.right plus bounds.left, and itemWidth takes the larger of x2 and the
            // icon width. Example: bounds 1..40 and width 30 give x2 = 41 and itemWidth = 41.
            int x2 = bounds.right + x1;
            int itemWidth = x2;
            
            if(width > x2)
            {
                itemWidth = width;
            }
            
            // Rounded total height. The (h - height - spacing - textSize) / 2 shifts below split
            // the rounding remainder, at most half a pixel, to centre the content.
            int h = Math.round(height + spacing + textPaint.getTextSize());
            RecyclableBitmap image = getGraphicsFactory().loadBitmap(SourceType.ASSET, path);
            RecyclableBitmap buffer = getGraphicsFactory().createBitmap(itemWidth, h);
            DrawCanvas canvas = getGraphicsFactory().createCanvas(buffer);
            float bottom = height + spacing + textPaint.getTextSize();
            
            canvas.clear();
            canvas.save();
            // Centres the icon horizontally using integer division: with itemWidth 41 and width 30
            // it starts at 20 - 15 = 5.
            canvas.translate(itemWidth / 2 - width / 2,
                     (h - height - spacing - textPaint.getTextSize()) / 2.0f);
            canvas.drawBitmapScaled(image, width, height);
            // The loaded icon is recycled once it is copied into the buffer; only the composed
            // bitmap is kept.
            image.recycle();
            canvas.restore();
            canvas.save();
            
            canvas.translate(0.0f, (h - height - spacing - textPaint.getTextSize()) / 2.0f);
            // bottom is the text baseline, so the label sits directly under the icon and the
            // spacing gap.
            canvas.drawText(text, itemWidth/2.0f - x2/2.0f, bottom, textPaint);
            canvas.restore();
            
            item = new ImageElement(getConfig(), buffer, itemWidth, h);
            item.setDisabled(false);
            item.setMaxAlpha(64);
            item.invalidate();
        }
        catch(IOException e)
        {
            // An IOException from loading or drawing yields null instead of a button.
            item = null;
        }
        
        return item;
    }
    
    // Places the buttons along the chevron-shaped background
    private void layoutButtons(List<ImageElement> children)
    {
        // offset is the far edge of the chevron band within the element, lying past the thumbnail
        // panel.
        float offset = panelSize + panelLength;
        float size;
        
        if(getCanvasHeight() > getCanvasWidth())
        {
            // size is the chevron slope, the rise per unit along the strip. Example at density 1
            // and width 400: (204 - 95) / 200 = 0.545.
            size = (panelLength - barThickness) / (getCanvasWidth() / 2.0f);
        }
        else
        {
            size = (panelLength - barThickness) / (getCanvasHeight() / 2.0f);
        }
        
        int i = 0;
        for(ImageElement child : children)
        {
            if(getCanvasHeight() >= getCanvasWidth())
            {
                float start = (slotSize / 2.0f) - child.getSize().getX() / 2.0f;
                float x1 = start + slotSize * i;
                // The base position centres the button on the band's midline at its slot centre.
                float y1 = offset - barThickness / 2.0f - child.getSize().getY() / 2.0f;
                
                if(i <= 2)
                {
                    // Raises the button to follow the chevron up to the apex at slot 2, then
                    // mirrors the rise down for slots 3 and 4. With slotSize 80 and slope 0.545
                    // the lifts are 21.8, 65.4, 109, 65.4 and 21.8. The 4 - i mirror relies on
                    // exactly five buttons.
                    y1 -= (slotSize * i + slotSize / 2.0f) * size;
                }
                else
                {
                    y1 -= (slotSize * (4 - i) + slotSize / 2.0f) * size;
                }
                
                child.setOffset(x1, y1);
            }
            else
            {
                float start = (slotSize / 2.0f) - child.getSize().getY() / 2.0f;
                float x1 = start + slotSize * i;
                float y1 = offset - barThickness / 2.0f - child.getSize().getX() / 2.0f;
                
                if(i <= 2)
                {
                    y1 -= (slotSize * i + slotSize / 2.0f) * size;
                }
                else
                {
                    y1 -= (slotSize * (4 - i) + slotSize / 2.0f) * size;
                }
                
                // Landscape uses the same arithmetic with the axes swapped, so x1 runs down the
                // screen and y1 runs across it.
                child.setOffset(y1, x1);
            }
            i++;
        }
    }
    
    // Renders the chevron-shaped background into a bitmap
    private void createBackground(DrawCanvas canvas)
    {
        Path triangle = new Path();
        DrawCanvas paper;
        
        if(canvas.getHeight() > canvas.getWidth())
        {
            // Portrait gives a full-width band panelLength tall; landscape gives a band
            // panelLength wide at full height.
            background = getGraphicsFactory().createBitmap(canvas.getWidth(), panelLength);
        }
        else
        {
            background = getGraphicsFactory().createBitmap(panelLength, canvas.getHeight());
        }
        
        paper = getGraphicsFactory().createCanvas(background);
        
        if(canvas.getHeight() > canvas.getWidth())
        {
            // Chevron outline in negative coordinates. The outer edge runs from the corners to the
            // apex at -panelLength, and the inner edge returns through -panelLength +
            // barThickness, leaving a band barThickness thick.
            triangle.moveTo(0, 0);
            triangle.lineTo(0, -barThickness);
            triangle.lineTo(canvas.getWidth() / 2, -panelLength);
            triangle.lineTo(canvas.getWidth(), -barThickness);
            triangle.lineTo(canvas.getWidth(), 0);
            triangle.lineTo(canvas.getWidth() / 2, -panelLength + barThickness);
            triangle.lineTo(0, 0);
            triangle.close();
        }
        else
        {
            triangle.moveTo(0, 0);
            triangle.lineTo(-barThickness, 0);
            triangle.lineTo(-panelLength, canvas.getHeight() / 2);
            triangle.lineTo(-barThickness, canvas.getHeight());
            triangle.lineTo(0, canvas.getHeight());
            triangle.lineTo(-panelLength + barThickness, canvas.getHeight() / 2);
            triangle.lineTo(0, 0);
            triangle.close();
        }
        
        if(canvas.getHeight() > canvas.getWidth())
        {
            // Shifts the negative outline into the bitmap: with panelLength 204 and barThickness
            // 95, the apex lands at 0 and the inner notch at 95.
            paper.translate(0, panelLength);
        }
        else
        {
            paper.translate(panelLength, 0);
        }
        
        shapePaint.setColor(ColorUtil.WHITE);
        shapePaint.setAlpha(61);
        
        // The same shape is filled twice, translucent white first and translucent black on top,
        // blending into one tint.
        paper.drawPath(triangle, shapePaint);
        
        shapePaint.setColor(ColorUtil.BLACK);
        shapePaint.setAlpha(144);
        
        paper.drawPath(triangle, shapePaint);
    }
    
    private void createButtons(DrawCanvas canvas)
    {
        ImageElement newButton = renderLabel("NEW", "images/icons/New.png",
                        Math.round(30.0f * getMetrics().getDensity()), 
                        Math.round(30.0f * getMetrics().getDensity()),
                        9.0f * getMetrics().getDensity());
        
        // Each callback holds this menu and reads listener only at tap time, so listener can be
        // set after the buttons exist.
        newButton.setCallback(new NewListener(this));
        addChild(newButton);
        
        ImageElement cropButton = renderLabel("CROP", "images/icons/Crop.png",
                        Math.round(35.0f * getMetrics().getDensity()), 
                        Math.round(35.0f * getMetrics().getDensity()),
                        10.0f * getMetrics().getDensity());
        
        cropButton.setCallback(new CropListener(this));
        addChild(cropButton);
        
        shareButton = renderLabel("SHARE", "images/icons/Share.png",
                        Math.round(30.0f * getMetrics().getDensity()), 
                        Math.round(33.0f * getMetrics().getDensity()),
                        11.0f * getMetrics().getDensity());
        
        shareButton.setCallback(new ShareListener(this));
        addChild(shareButton);
        
        saveButton = renderLabel("SAVE", "images/icons/Save.png",
                        Math.round(32.0f * getMetrics().getDensity()), 
                        Math.round(32.0f * getMetrics().getDensity()),
                        11.0f * getMetrics().getDensity());
        
        saveButton.setCallback(new SaveListener(this));
        addChild(saveButton);
        
        ImageElement moreButton = renderLabel("MORE", "images/icons/More.png",
                        Math.round(32.0f * getMetrics().getDensity()), 
                        Math.round(32.0f * getMetrics().getDensity()),
                        11.0f * getMetrics().getDensity());
        
        moreButton.setCallback(new MoreListener(this));
        addChild(moreButton);
        
        // This order sets each button's slot index in layoutButtons, so NEW takes slot 0 and MORE
        // takes slot 4.
        List<ImageElement> children = new ArrayList<ImageElement>();
        
        children.add(newButton);
        children.add(cropButton);
        children.add(shareButton);
        children.add(saveButton);
        children.add(moreButton);
        
        layoutButtons(children);
    }
    
    private void addThumbnails(DrawCanvas canvas)
    {
        float offset = 0.0f;
        
        scroller = new ThumbnailScroller(this, getConfig());
        
        if(canvas.getHeight() > canvas.getWidth())
        {
            // The strip runs across the screen in portrait and down it in landscape.
            scroller.setVertical(false);
        }
        else
        {
            scroller.setVertical(true);
        }
        
        for(String thumbnail : thumbnails.keySet())
        {
            RecyclableBitmap image = thumbnails.get(thumbnail);
            ImageElement item = new ImageElement(getConfig(), image,
                            image.getWidth(), image.getHeight());
            
            item.setDisabled(false);
            item.setMaxAlpha(120);
            
            if(canvas.getHeight() > canvas.getWidth())
            {
                // Centred across the strip within maxItemSize, using the value from the last
                // getSize call.
                item.setOffset(offset, (maxItemSize - image.getHeight()) / 2.0f);
            }
            else
            {
                item.setOffset((maxItemSize - image.getWidth()) / 2.0f, offset);
            }
            item.invalidate();
            // Each thumbnail's callback carries its map key, which becomes the onShare argument.
            item.setCallback(new ThumbnailListener(this, thumbnail));
            
            scroller.addChild(item);
            // Each thumbnail advances by its extent along the strip plus a gap of two touchSlop.
            offset += (touchSlop * 2) + (canvas.getHeight() > canvas.getWidth() ? image.getWidth() : image.getHeight());
        }
        
        scroller.setIgnoreBounds(true);
        scroller.setOffset(0, 0);
        scroller.updateBounds();
        addChild(scroller);
    }
    
    @Override
    public void update(long elapsed)
    {
        super.update(elapsed);
    }
    
    public void onScreenSize(Navigation event)
    {
        // Other navigation types are ignored.
        if(event.getType() == NavigationType.SCREEN_SIZE)
        {
            setCanvasWidth((int)event.getSize().getX());
            setCanvasHeight((int)event.getSize().getY());
            // Removes the old buttons and scroller. saveButton and shareButton still refer to the
            // old ones until the next draw replaces them.
            clearChildren();
            if(background != null)
            {
                background.recycle();
            }
            background = null;
        }
    }
    
    @Override
    public void draw(DrawCanvas canvas)
    {
        // The first draw after construction or a screen size change builds everything against this
        // canvas.
        if(background == null)
        {
            if(canvas.getHeight() > canvas.getWidth())
            {
                slotSize = getCanvasWidth() / 5.0f;
            }
            else
            {
                slotSize = getCanvasHeight() / 5.0f;
            }
            
            createBackground(canvas);
            createButtons(canvas);
            addThumbnails(canvas);
        }
        
        // At progress 0 neither the background nor the children are drawn.
        if(progress != 0.0f)
        {
            float ease;
            
            if(!isValid())
            {
                // Eases out while invalid and eases in while valid: at progress 0.5, ease is
                // 0.9375 or 0.0625.
                ease = (1.0f - (float)Math.pow((1.0f - progress), 4));
            }
            else
            {
                ease = (float)Math.pow(progress, 4);
            }
            
            canvas.save();
            canvas.translate(getOffsetX(), getOffsetY());
            
            if(canvas.getHeight() > canvas.getWidth())
            {
                // Slides by (1 - ease) times the element's height, fully shifted at ease 0 and in
                // place at ease 1. The background is drawn panelSize in, past the thumbnail panel.
                canvas.translate(0, (1.0f - ease) * getSize().getY());
                canvas.drawBitmap(background, 0, panelSize, null);
                // restore drops the offset translate, and the slide is then applied again, so the
                // children get the slide but not this getOffsetX/Y translate.
                canvas.restore();
                canvas.translate(0, (1.0f - ease) * getSize().getY());
                super.draw(canvas);
            }
            else
            {
                canvas.translate((1.0f - ease) * getSize().getX(), 0);
                canvas.drawBitmap(background, panelSize, 0, null);
                canvas.restore();
                canvas.translate((1.0f - ease) * getSize().getX(), 0);
                super.draw(canvas);
            }
        }
    }
    
    public void setListener(MenuListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public boolean hitTest(GestureTransform event)
    {
        // While valid, the menu takes no touches at all.
        if(isValid())
        {
            return false;
        }
        
        // A press outside the menu that no child handled and that misses the save and share buttons
        if(!super.hitTest(event)
                        && !containsPoint(event)
                        && event.getGestureType() == GestureType.DOWN
                        && !saveButton.containsPoint(event)
                        && !shareButton.containsPoint(event))
        {
            listener.onOutsideTouch();
            return true;
        }
        
        // Otherwise every event except UP is consumed.
        return event.getGestureType() != GestureType.UP;
    }
    
    public void setSaveEnabled(boolean enabled)
    {
        if(saveButton != null)
        {
            // Does nothing before the first draw creates the button.
            saveButton.setDisabled(!enabled);
        }
    }
    
    public void setShareEnabled(boolean enabled)
    {
        if(shareButton != null)
        {
            shareButton.setDisabled(!enabled);
        }
        if(scroller != null)
        {
            // Thumbnails follow the share state, since tapping one also calls onShare.
            if(enabled)
            {
                scroller.invalidate();
            }
            else
            {
                scroller.validateAll();
            }
        }
    }
    
    @Override
    public void invalidate()
    {
        // Sets the tween duration to 300 before each slide in either direction.
        setDuration(300.0f);
        super.invalidate();
    }
    
    @Override
    public void validateAll()
    {
        setDuration(300.0f);
        validate(false);
    }
    
    // Also updates the largest thumbnail extent and the thumbnail panel size
    @Override
    public Vec2 getSize()
    {
        // Measured again on every call, so a rotation takes the other extent.
        maxItemSize = 0;
        // Portrait measures thumbnail heights and landscape measures widths, matching the strip's
        // cross axis.
        if(getCanvasHeight() >= getCanvasWidth())
        {
            for(RecyclableBitmap image : thumbnails.values())
            {
                if(image.getHeight() > maxItemSize)
                {
                    maxItemSize = image.getHeight();
                }
            }
        }
        else
        {
            for(RecyclableBitmap image : thumbnails.values())
            {
                if(image.getWidth() > maxItemSize)
                {
                    maxItemSize = image.getWidth();
                }
            }
        }
        
        // Example: a tallest thumbnail of 100 with touchSlop 8 gives panelSize 140; an empty map
        // gives 5 touchSlop.
        panelSize = maxItemSize + touchSlop * 5.0f;
        
        Vec2 size;
        if(getCanvasHeight() > getCanvasWidth())
        {
            // Portrait is full width and panelLength + panelSize tall; landscape swaps the axes.
            size = new Vec2(getCanvasWidth(), panelLength + panelSize);
        }
        else
        {
            size = new Vec2(panelLength + panelSize, getCanvasHeight());
        }
        
        return size;
    }
}
