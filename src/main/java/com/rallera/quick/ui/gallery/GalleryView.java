/*
 * Shows the device's gallery images as a scrollable grid of fading thumbnails. Screen size changes
 * set cellSize through layoutGrid. The first update after that, or after a MediaChangedEvent
 * clears loaded, rebuilds every item from the gallery store. Each item gets its own paint, kept in
 * itemPaints, whose alpha update raises once the texture exists. registerFont resets those alphas
 * so reloaded images fade in again. Items are found by path through itemsByPath.
 */
package com.rallera.quick.ui.gallery;

import android.util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.Context2;
import com.rallera.engine.event.EventType2;
import com.rallera.engine.event.MediaChangedEvent;
import com.rallera.engine.event.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.document.canvas.AssetImageView;
import com.rallera.document.canvas.ScrollPanel;
import com.rallera.document.canvas.TextureLoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryView extends ScrollPanel implements TextureLoadCallback {


    /**
     * Shorter screen side. It stays 0 until layoutGrid runs, which keeps update from loading
     * images before the screen size is known.
     */
    private int cellSize;
    private static final String TAG = "GALLERY";

    private Paint2 overlayPaint;
    private Context2 app;
    ImportListener listener;

    private long imageCount;
    private boolean loaded;
    /**
     * A multimap, so duplicate paths in the store each keep their own view.
     */
    private Multimap<String, AssetImageView> itemsByPath = ArrayListMultimap.create();
    private Map<AssetImageView, Paint2> itemPaints = new HashMap<AssetImageView, Paint2>();

    public GalleryView(Context2 context) {
        super(context);
        app = context;
        getEventBus().register(this);

        overlayPaint = getRenderer().createPaint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(ColorUtils.BLACK);
        overlayPaint.setStyle(PaintStyle.FILL);
        setVisible(true);
    }

    @Override
    public Size getSize() {
        return new Size(getScreenWidth(), getScreenHeight());
    }

    @Subscribe
    public void onGalleryReset(MediaChangedEvent event) {
        loaded = false;
    }

    public void loadImages() {
        Log.v(TAG, "Loading Gallery");
        // Children and both lookup maps are cleared together so no paint or path entry outlives
        // its view.
        clearChildren();
        itemsByPath.clear();
        itemPaints.clear();
        List<String> paths = app.getGalleryStore().getPaths();
        imageCount = paths.size();

        for (String path : paths) {

            // The initial size of cellSize/3 is provisional; layoutGrid, called at the end,
            // resizes every item to the column width.
            GalleryItem view = new GalleryItem(this,getContext(), path, cellSize / 3, cellSize / 3, path);
            view.setFading(true);
            view.setHoldDelay(0.1f);
            view.setFadeSpeed(1f);
            view.setTargetAlpha(120);
            view.setUseSurface(false);
            itemsByPath.put(path, view);
            view.setSize(new Size(cellSize / 3, cellSize / 3));
            Paint2 p = getRenderer().createPaint();
            view.setPaint(p);
            // Starting at 0 keeps the item invisible until update sees its texture and raises the
            // alpha.
            p.setAlpha(0);
            itemPaints.put(view, p);
            addChild(view);
        }

        layoutGrid();

    }

    void layoutGrid() {
        // Example: 1080×1920 gives cellSize 1080, so the first rows use 540-pixel cells and later
        // rows use 360.
        cellSize = getScreenHeight() > getScreenWidth() ? getScreenWidth() : getScreenHeight();

        int cnt = 0;
        int col = 0;
        int row = 0;
        int cols = 2;
        int items = 0;
        boolean limited = false;

        // The first five rows use two columns, the rest three.
        for (Node node : getChildren()) {

            if (node instanceof AssetImageView) {
                AssetImageView view = (AssetImageView) node;

                if (getScreenHeight() > getScreenWidth()) {
                    // Portrait places columns across x and advances rows down y. Landscape swaps
                    // the axes and shifts everything past the padding × 22 bar.
                    view.setPosition((col * cellSize / cols),(row));
                } else {
                    view.setPosition((padding * 22) + row,(col * cellSize / cols));
                }

                view.setSize(new Size(cellSize / cols, cellSize / cols));

                cnt++;
                col = cnt % cols;
                if (col == 0) {
                    row += cellSize / cols;
                    items += 1;
                    col = 0;
                } else if (cnt == imageCount - (limited ? 10 : 0)) {
                    row += cellSize / cols;
                    items += 1;
                    col = 0;
                }

                // After the fifth row the counter restarts from the ten two-column items, so columns
                // begin again at 0 with three per row.
                if (items >= 5 && !limited) {
                    limited = true;
                    cols = 3;
                    col = 0;
                    cnt = 0;
                 }
            }
        }

        // Extra padding × 22 keeps the last row clear of the source bar.
        setContentLength(row + (padding * 22));
    }

    @Override
    public void update(long ms) {
        super.update(ms);
        // Loads once per reset. loadImages does not set loaded, so the flag is set here.
        if (cellSize != 0 && !loaded) {
            loadImages();
            if (!loaded) {
                loaded = true;
            }
        }

        // Fade in each item once its texture is available.
        for (AssetImageView view : itemPaints.keySet()) {
            if (view.getTexture() != null) {
                Paint2 p = itemPaints.get(view);
                if (p.getAlpha() < 255) {
                    // Alpha grows by the frame time in ms, so a fade from 0 to 255 takes about 255
                    // ms.
                    int alpha = (int) (p.getAlpha() + (ms));
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    p.setAlpha(alpha);
                }
            }
        }
    }

    public void onScreenSize(ScreenEvent e) {
        if (e.getType() == EventType2.SCREEN_SIZE) {
            setScreenHeight((int) e.getSize().getHeight());
            setScreenWidth((int) e.getSize().getWidth());
            // The scroll offset is reset before relayout so the old position does not carry over
            // to the new grid.
            resetOffset();

            if (getScreenHeight() > getScreenWidth()) {
                setHorizontal(true);
            } else {
                setHorizontal(false);
            }

            layoutGrid();
        }
    }

    @Override
    public void draw(Canvas2 c) {
        synchronized (this) {
            if (!isEnabled()) {
                c.save();
                c.translate(getX(), getY());
                if (getScreenHeight() > getScreenWidth()) {
                    // Black backdrop one cellSize wide in portrait, or one cellSize tall in
                    // landscape, behind the thumbnails.
                    c.drawRect(0, 0, (cellSize), getScreenHeight(), overlayPaint);
                } else {
                    c.drawRect(0, 0, getScreenWidth(), (cellSize), overlayPaint);
                }
                c.restore();
                super.draw(c);
            }
        }
    }


    @Override
    public void registerFont(String requestedFont, Image image) {
        Log.v(TAG, "Loaded Image " + requestedFont);
        // Zeroing each matching paint makes update fade that image in again from transparent.
        if (itemsByPath.get(requestedFont) != null) {
            for (AssetImageView ami : itemsByPath.get(requestedFont)) {
                itemPaints.get(ami).setAlpha(0);
            }
        }
    }

    public void setListener(ImportListener listener) {
        this.listener = listener;
    }
}
