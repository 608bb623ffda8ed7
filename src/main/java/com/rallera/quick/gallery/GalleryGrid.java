/*
 * Fills a scrolling black strip across the canvas's short side with recent photo thumbnails and
 * hands a tapped image's path to the listener through ImportTapListener. The grid loads in stages.
 * onScreenChange, called by GalleryScreen, runs layoutGrid, which sets gridSize. The next update
 * then sees a nonzero gridSize with loaded false and calls loadImages, which builds sprites and
 * lays them out. A MediaChanged event clears loaded, so the following update rebuilds the grid.
 */
package com.rallera.quick.gallery;

import android.util.Log;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.MediaChanged;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;
import com.rallera.scene.image.ImageSprite;

import java.util.List;
import com.google.common.eventbus.Subscribe;

public class GalleryGrid extends DragGroup {
    private boolean loaded;
    private int gridSize;
    private long imageCount;
    private ConfigModule context;
    private PaintWrapper backgroundPaint;
    ImageListener listener;
    private static final String TAG = "GALLERY";

    public GalleryGrid(ConfigModule context) {
        super(context);
        this.context = context;
        this.getBus().register(this);
        this.backgroundPaint = this.getGraphicsFactory().createPaint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(ColorUtil.BLACK);
        this.backgroundPaint.setStyle(PaintStyleType.FILL);
        this.setIgnoreBounds(true);
    }

    public void loadImages() {
        Log.v(TAG, "Loading Gallery");
        this.clearChildren();

        List<String> paths;
        // imageCount keeps the number of paths so layoutGrid can spot the last item of a partial
        // row.
        paths = this.context.getImageSource().listPhotos(52);
        this.imageCount = paths.size();

        for(String path : paths) {
            ImageSprite imageItem = new ImageSprite(this.getConfig(), path,
                    this.gridSize / 3, this.gridSize / 3);

            imageItem.setCallback(new ImportTapListener(this, path));
            imageItem.setAnimating(true);
            imageItem.setFadeThreshold(0.1f);
            imageItem.setFadeDuration(1f);
            imageItem.setTargetOpacity(120);
            imageItem.setCullingEnabled(false);
            imageItem.setCachedSize(new Vec2(this.gridSize / 3, this.gridSize / 3));
            imageItem.invalidate();
            this.addChild(imageItem);
        }

        this.layoutGrid();
    }

    void layoutGrid() {
        int i = 0;
        int gridLines = 2;
        int smallIndex = 0;
        boolean maximize = false;
        int m = 0;
        int n = 0;

        // gridSize is the shorter canvas side, so columns always span the short side.
        this.gridSize = this.getCanvasHeight() > this.getCanvasWidth() ? this.getCanvasWidth() : this.getCanvasHeight();

        // The first five rows use two columns, the rest three.
        for(Element2 item : this.getChildren()) {
            if(item instanceof ImageSprite) {
                ImageSprite sprite = (ImageSprite)item;

                // In portrait m moves down the rows; in landscape rows run left to right, after a
                // 22-slop strip that matches the toolbar's width.
                if(this.getCanvasHeight() > this.getCanvasWidth())
                    sprite.setOffset(i * this.gridSize / gridLines, m);
                else
                    sprite.setOffset(this.touchSlop * 22 + m, i * this.gridSize / gridLines);

                sprite.setCachedSize(new Vec2(this.gridSize / gridLines, this.gridSize / gridLines));
                smallIndex++;
                i = smallIndex % gridLines;

                // A row ends when the column index wraps to 0, or early on the last item. With 12
                // images, ten fill five two-column rows; items 11 and 12 then reach smallIndex 2
                // == 12 - 10, which closes a partial three-column row.
                if (i == 0) {
                    m += this.gridSize/gridLines;
                    n++;
                    i = 0;
                }

                // After the reset smallIndex counts from the ten two-column items.
                else if (smallIndex == this.imageCount - (maximize ? 10 : 0)) {
                    m += this.gridSize/gridLines;
                    n++;
                    i = 0;
                }

                if (n >= 5 && !maximize) {
                    maximize = true;
                    gridLines = 3;
                    smallIndex = 0;
                    i = 0;
                }
            }
        }

        // The summed row heights plus 22 touch slops: with gridSize 1080 and 13 images, five rows
        // of 540 and one of 360 give 3060 before the margin.
        this.setContentLength(m + this.touchSlop * 22);
    }

    @Override
    public void update(long dt) {
        super.update(dt);

        // Load once the grid size is known.
        if(this.gridSize != 0 && !this.loaded) {
            this.loadImages();
            if(!this.loaded)
                this.loaded = true;
        }
    }

    public void onScreenChange(Navigation signal) {
        if(signal.getType() != NavigationType.SCREEN_SIZE)
            return;

        this.setCanvasHeight((int) signal.getSize().getY());
        this.setCanvasWidth((int) signal.getSize().getX());
        // Scrolling is reset and its axis set to follow the orientation before the grid is laid
        // out again.
        this.resetScroll();

        if(this.getCanvasHeight() > this.getCanvasWidth())
            this.setVertical(true);
        else
            this.setVertical(false);

        this.layoutGrid();
    }

    @Override
    public void draw(DrawCanvas canvas) {
        synchronized (this) {
            if(this.isValid())
                return;

            canvas.save();
            canvas.translate(this.getOffsetX(), this.getOffsetY());

            // The black fill covers only the grid strip, gridSize deep across the short side.
            if(this.getCanvasHeight() > this.getCanvasWidth())
                canvas.drawRect(0, 0, this.gridSize, this.getCanvasHeight(), this.backgroundPaint);
            else
                canvas.drawRect(0, 0, this.getCanvasWidth(), this.gridSize, this.backgroundPaint);

            canvas.restore();

            super.draw(canvas);
        }
    }

    public void setListener(ImageListener listener) {
        this.listener = listener;
    }

    @Subscribe
    public void reload(MediaChanged signal) {
        this.loaded = false;
    }

    @Override
    public Vec2 getSize() {
        return new Vec2(this.getCanvasWidth(), this.getCanvasHeight());
    }
}
