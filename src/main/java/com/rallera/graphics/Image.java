/*
 * Drawable image with a cache key, a last-used time, its size, and a recycle step that frees its
 * pixels.
 */
package com.rallera.graphics;

public interface Image {

    String getKey();

    boolean isRecycled();

    void setKey(String key);

    void setLastUsed(Long lastUsed);

    Long getLastUsed();

    int getWidth();

    int getHeight();

    void recycle();

    void setHasAlpha(boolean hasAlpha);

}
