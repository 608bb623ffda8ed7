/*
 * Base class for a tree of scene elements, where each element holds its children sorted by depth
 * and an offset relative to its parent. draw translates the canvas by that offset, then either
 * draws the children it judges on screen straight onto the canvas, or renders every child into a
 * cache bitmap sized to getSize and draws that bitmap. Touch dispatch and hit testing visit
 * children from last to first, so the deepest (frontmost) child is tried first. The valid flag,
 * the layout-changed flag and alpha are pushed recursively down the subtree, and absolute position
 * is the sum of offsets up the parent chain.
 */
package com.rallera.scene;

import com.google.common.collect.Ordering;
import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.ScreenMetrics;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element that displays graphics and/or has child elements.
 *
 */
public abstract class Element2 implements Node {
    /**
     * Set by addChild; null at the root, where the absolute position is just the element's own
     * offset.
     */
    protected Element2 parent;
    private GraphicsFactory graphicsFactory;
    private ScreenMetrics metrics;
    private EventBus bus;
    /**
     * Kept in ascending depth order after every add, remove or depth change. sortChildren swaps in
     * a new list, so a list taken from getChildren before a sort is no longer the one this element
     * draws from.
     */
    protected List<Element2> children;
    private float offsetX;
    private float offsetY;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * When true, draw renders children into cacheTexture instead of straight onto the canvas.
     */
    private boolean cached;
    private boolean ignoreBounds;
    private ConfigModule config;
    /**
     * Size the cache texture was built at; drawCached compares it with getSize to decide on a
     * rebuild.
     */
    private Vec2 cachedSize;
    private RecyclableBitmap cacheTexture;
    private int depth;
    /**
     * Starts true and is set again for the whole subtree whenever canvas size or children change;
     * this class never resets it to false.
     */
    private boolean layoutChanged = true;
    protected float touchSlop;
    protected float density;
    /**
     * Alpha channel of painter: the transparency.
     */
    protected int alpha = 255;
    private PaintWrapper paint;

    public boolean valid = true;

    /**
     * The graphics factory must be set before the paint is created from it. Example: a metrics
     * density of 2.0 gives a touch slop of 10 pixels, which also becomes the layout unit.
     */
    public Element2(ConfigModule config) {
        this.setGraphicsFactory(config.getGraphicsFactory());
        this.setMetrics(config.getScreenMetrics());
        this.setBus(config.getBus());
        this.setConfig(config);
        this.paint = getGraphicsFactory().createPaint();
        this.children = new ArrayList<>();
        this.touchSlop = this.getMetrics().getDensity() * 5; // 5dp
        // The unit the elements lay themselves out in: the touch slop.
        this.density = touchSlop;
        this.setCachedSize(new Vec2(0, 0));
    }

    /**
     * Returns whether the element's contents are onscreen, considering height and
     * width.
     * @param top canvas height
     * @param left canvas width
     */
    private boolean isInView(Element2 element, int top, int left) {
        // Here top is the canvas height and left is the canvas width. Example on an 800-high,
        // 480-wide canvas: a child at (100, 50) with size 200x100 has 50 < 800, and its right edge
        // 300 > 0, so it is drawn. A child at (-300, 50) with width 200 has right edge -100 and is
        // not straddling the top, so it is skipped.
        if(element.getAbsoluteY() < top || element.getAbsoluteX() < left) {
            Vec2 targetSize = element.getSize();
            if((element.getAbsoluteY() < 0 && element.getAbsoluteY() + targetSize.getY() > 0)
                    || (element.getAbsoluteX() + targetSize.getX() > 0)) {
                return true;
            }
        }
        return false;
    }

    private void drawCached(DrawCanvas canvas) {
        /* Rebuilds the cache texture when the size has changed since it was made.
         */
        if(!getCachedSize().equals(getSize())) {
            rebuildCache();
        }

        /* Draws the children onto the cache texture, then the texture onto
         * the parent canvas.
         */
        DrawCanvas cacheCanvas = getConfig().getGraphicsFactory()
                .createCanvas(cacheTexture);
        // The texture is reused across frames, so the previous frame's pixels are wiped first.
        cacheCanvas.clear();
        int size = children.size();
        for(int i = 0; i < size; i ++) {
            Element2 target = children.get(i);
            // Each child's draw translates the canvas by its offset; restore undoes that
            // before the next sibling draws.
            cacheCanvas.save();
            target.draw(cacheCanvas);
            cacheCanvas.restore();
        }
        // The canvas is already translated by this element's offset, so drawing at 0,0 places the
        // texture at the element. Children drawn into the cache are not culled with isInView.
        canvas.drawBitmap(cacheTexture, 0, 0, paint);
    }

    private void drawChildren(DrawCanvas canvas) {
        int size = children.size();
        for(int i = 0; i < size; i ++) {
            Element2 target = children.get(i);
            // Culls against this canvas's dimensions. Each child's translation is undone before
            // the next sibling draws.
            if(isInView(target, canvas.getHeight(), canvas.getWidth())) {
                canvas.save();
                target.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * The old texture is recycled before a new one is allocated. Sizes are truncated, so
     * 120.7x40.2 gives a 120x40 bitmap. cachedSize is a copy, so later changes to the vector
     * returned by getSize still register as a size change.
     */
    private void rebuildCache() {
        if(cacheTexture != null) {
            cacheTexture.recycle();
        }
        cacheTexture = getConfig().getGraphicsFactory()
                .createBitmap((int)getSize().getX(), (int)getSize().getY());
        cachedSize = new Vec2(getSize());
    }

    private void sortChildren() {
        ArrayList<Element2> sorted = new ArrayList<>(children);
        // Collections.sort is stable, so children of equal depth keep their insertion order. The
        // lowest depth comes first and is drawn first (behind the others).
        Collections.sort(sorted, Ordering.natural().nullsFirst().onResultOf(new ZOrderFunction(this)));
        this.children = sorted;
    }

    /**
     * The offset is relative to the parent. Changing it neither resorts the children nor marks the
     * layout changed.
     */
    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setOffsetAndDepth(float x, float y, int zIndex) {
        this.offsetX = x;
        this.offsetY = y;
        this.setDepth(zIndex);
    }

    @Override
    public void update(long delta) {
        int size = children.size();
        for(int i = 0; i < size; i ++) {
            // The child count is read once before the loop, and null entries are skipped.
            if(children.get(i) != null) {
                children.get(i).update(delta);
            }
        }
    }

    public void setBus(EventBus bus) {
        this.bus = bus;
    }

    public void setConfig(ConfigModule config) {
        this.config = config;
    }

    @Override
    public void draw(DrawCanvas canvas) {
        // Height and width are recorded on each draw; a change of canvas size marks this subtree
        // changed.
        this.setCanvasHeight(canvas.getHeight());
        this.setCanvasWidth(canvas.getWidth());

        // The translation is not undone here; callers wrap draw in save and restore, so
        // offsets accumulate down the tree.
        canvas.translate(offsetX, offsetY);
        // An element with no children draws nothing here and never builds a cache texture.
        if(!children.isEmpty()) {
            if(isCached()) {
                drawCached(canvas);
            } else {
                drawChildren(canvas);
            }
        }
    }

    public abstract Vec2 getSize();

    public void setMetrics(ScreenMetrics metrics) {
        this.metrics = metrics;
    }

    public void setGraphicsFactory(GraphicsFactory graphicsFactory) {
        this.graphicsFactory = graphicsFactory;
    }

    public void setCachedSize(Vec2 cachedSize) {
        this.cachedSize = cachedSize;
    }

    public void setIgnoreBounds(boolean ignoreBounds) {
        this.ignoreBounds = ignoreBounds;
    }

    @Override
    public boolean dispatchTouch(TouchState touch) {
        /* Reversing the list makes items nearer to the front of the canvas
         * catch events first.
         */
        Collections.reverse(children);

        int size = children.size();
        for(int i = 0; i < size; i ++) {
            boolean consumed =
                    children.get(i).dispatchTouch(touch);
            if(consumed) {
                Collections.reverse(children);
                return true;
            }
        }
        Collections.reverse(children);
        return false;
    }

    @Override
    public boolean hitTest(GestureTransform gesture) {
        // Descends only while this element is invalid, which means shown. This element never
        // handles the gesture itself, and returns false when no child does.
        if(!this.isValid() && !children.isEmpty()) {
            /* This is a little different, in that elements nearer to the front layer
             * (including anything they cover up) catch touch events first.
             */
            for(int i = children.size() - 1; i >= 0; i --) {
                Element2 target = children.get(i);
                Vec2 targetSize = target.getSize();
                if(targetSize == null) {
                    continue;
                }
                // Example with a child at absolute (10,20) and size 100x50: a gesture at (10,30)
                // fails because x must be greater than 10, while (110,70) passes since the right
                // and bottom edges are inclusive. A negative gesture y passes the top check.
                // Children with ignoreBounds skip the rectangle test entirely.
                if(
                        target.isIgnoreBounds() ||
                                (gesture.getX() > target.getAbsoluteX() &&
                                gesture.getX() <= target.getAbsoluteX() + targetSize.getX() &&
                                (gesture.getY() > target.getAbsoluteY() || gesture.getY() < 0) &&
                                gesture.getY() <= target.getAbsoluteY() + targetSize.getY())) {
                    if(target.hitTest(gesture)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Records the width of the canvas drawn on; a change marks the layout changed.
     */
    public void setCanvasWidth(int canvasWidth) {
        // The equality check stops an unchanged canvas size from re-marking the whole subtree on
        // every frame.
        if(this.canvasWidth != canvasWidth) {
            this.canvasWidth = canvasWidth;
            this.setLayoutChanged(true);
        }
    }

    public void setParent(Element2 parent) {
        this.parent = parent;
    }

    public void setCanvasHeight(int height) {
        if(this.canvasHeight != height) {
            this.canvasHeight = height;
            this.setLayoutChanged(true);
        }
    }

    /**
     * There is no duplicate check, so adding the same child twice lists it twice. The sort may
     * place the new child ahead of siblings with a higher depth.
     */
    public void addChild(Element2 child) {
        child.setParent(this);
        this.children.add(child);
        this.sortChildren();
        this.setLayoutChanged(true);
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * All four edges are exclusive here, unlike hitTest. Example: a 100x50 element at (0,0)
     * contains (50,25) but not (100,25).
     */
    public boolean containsPoint(GestureTransform gesture) {
        if(getSize() == null) {
            throw new RuntimeException("Null size for " + this);
        }
        return gesture.getX() > getAbsoluteX()
                && gesture.getX() < getAbsoluteX() + getSize().getX()
                && gesture.getY() > getAbsoluteY()
                && gesture.getY() < getAbsoluteY() + getSize().getY();
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    /**
     * Sets the alpha channel for the element. Also applies to all child elements.
     */
    public void setAlpha(int alpha) {
        // Children get the same value, replacing any alpha they had of their own.
        this.alpha = alpha;

        int size = children.size();
        for(int i = 0; i < size; i ++) {
            children.get(i).setAlpha(alpha);
        }
    }

    public void removeChild(Element2 child) {
        // ArrayList.remove drops only the first occurrence. The removed child keeps its parent
        // reference.
        this.children.remove(child);
        this.sortChildren();
        this.setLayoutChanged(true);
    }

    public void validate(boolean deep) {
        this.valid = true;
        if(deep) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                // validateAll calls validate(true), so the whole subtree becomes valid, not only
                // the direct children.
                children.get(i).validateAll();
            }
        }
    }

    public boolean isIgnoreBounds() {
        return ignoreBounds;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
        if(getParent() != null) {
            // The parent must resort because it keeps its children ordered by depth; a root
            // element has no parent to notify.
            getParent().sortChildren();
        }
    }

    public void setLayoutChanged(boolean layoutChanged) {
        // Both true and false are propagated, so clearing the flag on one element clears its
        // entire subtree.
        this.layoutChanged = layoutChanged;

        int size = children.size();
        for(int i = 0; i < size; i ++) {
            children.get(i).setLayoutChanged(layoutChanged);
        }
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getAbsoluteX() {
        // Recurses up the parent chain. Example: a root offset of 10, a child offset of 5 and a
        // grandchild offset of 3 give the grandchild an absolute x of 18.
        return this.parent != null ? getOffsetX() + this.parent.getAbsoluteX() : getOffsetX();
    }

    public float getAbsoluteY() {
        return this.parent != null ? getOffsetY() + this.parent.getAbsoluteY() : getOffsetY();
    }

    public GraphicsFactory getGraphicsFactory() {
        return this.graphicsFactory;
    }

    public EventBus getBus() {
        return bus;
    }

    public ScreenMetrics getMetrics() {
        return metrics;
    }

    public int getCanvasWidth() {
        return this.canvasWidth;
    }

    public int getCanvasHeight() {
        return this.canvasHeight;
    }

    public ConfigModule getConfig() {
        return this.config;
    }

    public boolean isValid() {
        return this.valid;
    }

    public Element2 getParent() {
        return this.parent;
    }

    public boolean isCached() {
        return cached;
    }

    public List<Element2> getChildren() {
        return this.children;
    }

    public void clearChildren() {
        // The removed children keep their parent references.
        this.children.clear();
        this.setLayoutChanged(true);
    }

    public void invalidate() {
        this.valid = false;

        int size = this.children.size();
        for(int i = 0; i < size; i ++) {
            this.children.get(i).invalidate();
        }
    }

    public void validateAll() {
        this.validate(true);
    }

    /**
     * Elements are drawn and touched while invalid, so showing invalidates and hiding validates.
     */
    public void show() {
        invalidate();
    }

    public void hide() {
        validateAll();
    }

    /**
     * Releases descendants but keeps them attached, and frees the cache texture; the next cached
     * draw builds it again.
     */
    public void release() {
        int size = children.size();
        for(int i = 0; i < size; i ++) {
            children.get(i).release();
        }
        if(cacheTexture != null) {
            cacheTexture.recycle();
            cacheTexture = null;
            // Resetting the size to 0,0 makes the next cached draw at a nonzero size see a
            // mismatch and build a new texture.
            cachedSize = new Vec2(0, 0);
        }
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    public Vec2 getCachedSize() {
        return cachedSize;
    }
}
