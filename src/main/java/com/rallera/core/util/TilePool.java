/*
 * Recycles bitmaps keyed by size so they can be reused instead of allocated again. obtain takes
 * the first idle bitmap of a size, or creates one, and records it as in use. release moves it back
 * to that size's idle list. trim periodically recycles idle bitmaps whose timestamps are too old,
 * and prefill creates idle bitmaps ahead of time.
 */
package com.rallera.core.util;

import android.support.v4.util.ArrayMap;

import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Vec2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.inject.Inject;

public class TilePool {
    // Idle bitmaps, grouped by size
    private Map<Vec2, List<RecyclableBitmap>> pool;
    /**
     * Remembers the size each handed-out bitmap was obtained for, so release can find its idle
     * list.
     */
    private Map<RecyclableBitmap, Vec2> inUse;

    // Creates new bitmaps
    @Inject
    private GraphicsFactory factory;

    /**
     * Shared by all pools: it is both the minimum gap between trim scans and the age past which an
     * idle bitmap is recycled.
     */
    private static int expiryMillis = 5000;
    private long lastTrimTime;

    @Inject
    public TilePool(GraphicsFactory factory) {
        this();
        this.factory = factory;
    }

    public TilePool() {
        pool = new ArrayMap<Vec2, List<RecyclableBitmap>>();
        inUse = new ArrayMap<RecyclableBitmap, Vec2>();
    }

    public RecyclableBitmap obtain(Vec2 size) {
        List<RecyclableBitmap> chain;
        if (pool.containsKey(size))
            chain = pool.get(size);
        else {
            chain = new ArrayList<RecyclableBitmap>();
            pool.put(size, chain);
        }

        RecyclableBitmap bitmap;
        if (chain.size() > 0) {
            bitmap = chain.get(0);
            chain.remove(bitmap);
            inUse.put(bitmap, size);
        } else {
            try {
                // The float size is truncated, so 100.7 by 50.2 gives a 100 by 50 bitmap. If
                // memory runs out, null is returned and nothing is recorded.
                bitmap = factory.createBitmap((int) size.getX(), (int) size.getY());
                inUse.put(bitmap, size);
            } catch (OutOfMemoryError err) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public void trim() {
        // lastTrimTime starts at zero, so the first call always scans.
        if (System.currentTimeMillis() - lastTrimTime > expiryMillis) {
            lastTrimTime = System.currentTimeMillis();

            for (Vec2 size : pool.keySet()) {
                Iterator<RecyclableBitmap> iter = pool.get(size).iterator();
                while (iter.hasNext()) {
                    RecyclableBitmap bitmap = iter.next();
                    if (System.currentTimeMillis() - bitmap.getTimestamp() > expiryMillis) {
                        iter.remove();
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    public void release(RecyclableBitmap bitmap) {
        // Bitmaps not handed out by this pool, or already released, are ignored, so releasing one
        // twice cannot add it twice.
        if (inUse.containsKey(bitmap)) {
            Vec2 size = inUse.get(bitmap);
            inUse.remove(bitmap);

            List<RecyclableBitmap> chain;
            if (pool.containsKey(size)) {
                chain = pool.get(size);
            } else {
                chain = new ArrayList<RecyclableBitmap>();
                pool.put(size, chain);
            }

            chain.add(bitmap);
        }
    }

    public void prefill(Vec2 size, int count) {
        List<RecyclableBitmap> chain;
        if (pool.containsKey(size))
            chain = pool.get(size);
        else {
            chain = new ArrayList<RecyclableBitmap>();
            pool.put(size, chain);
        }

        // These enter the idle list directly and are never recorded as in use.
        for (int ii = 0; ii < count; ii++) {
            RecyclableBitmap bitmap = factory.createBitmap((int)size.getX(), (int)size.getY());
            chain.add(bitmap);
        }
    }
}
