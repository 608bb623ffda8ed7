/*
 * Holds an Android Bitmap as an Image, along with a cache key and a last-used time. After recycle
 * the bitmap is dropped but its width and height are kept, so size queries still work on a
 * recycled image.
 */
package com.rallera.graphics;

import android.graphics.Bitmap;

public class BitmapImage implements Image {

    private Bitmap bitmap;

    /**
     * Filled only by recycle, so getHeight can answer once the bitmap is gone.
     */
    private int savedHeight;

    private int savedWidth;

    private String cacheKey;

    /**
     * Milliseconds since the epoch; CanvasRenderer refreshes it each time the image is drawn.
     */
    private long lastUsed;

    public BitmapImage(Bitmap bitmap, String cacheKey) {
        this.bitmap = bitmap;
        setKey(cacheKey);
        setLastUsed(System.currentTimeMillis());
    }

    /**
     * Leaves the key null and lastUsed at zero.
     */
    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : savedWidth;
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : savedHeight;
    }

    @Override
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Sizes must be saved before the bitmap is cleared, since getWidth and getHeight read
            // it while it is still set.
            savedWidth = getWidth();
            savedHeight = getHeight();
            bitmap.recycle();
            bitmap = null;
            // Asks the JVM for a collection after releasing the pixel memory.
            System.gc();
        }
    }

    @Override
    public void setHasAlpha(boolean hasAlpha) {
        // Must not be called after recycle, when bitmap is null.
        bitmap.setHasAlpha(hasAlpha);
    }

    /* (non-Javadoc)
     * @see com.rallera.graphics.Image#getKey()
     */
    @Override
    public String getKey() {
        return cacheKey;
    }

    /* (non-Javadoc)
     * @see com.rallera.graphics.Image#setKey(java.lang.String)
     */
    @Override
    public void setKey(String key) {
        this.cacheKey = key;
    }

    @Override
    public boolean isRecycled() {
        // A missing bitmap counts as recycled, so drawing code skips it.
        return bitmap == null ? true : bitmap.isRecycled();
    }

    /* (non-Javadoc)
     * @see com.rallera.graphics.Image#getLastUsed()
     */
    @Override
    public Long getLastUsed() {
        // Boxed on return.
        return lastUsed;
    }

    /* (non-Javadoc)
     * @see com.rallera.graphics.Image#setLastUsed(java.lang.Long)
     */
    @Override
    public void setLastUsed(Long lastUsed) {
        this.lastUsed = lastUsed;
    }
}
