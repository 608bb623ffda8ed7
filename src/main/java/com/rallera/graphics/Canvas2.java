/*
 * Drawing surface interface: shapes, text, images and paths drawn with Paint2, plus clipping and a
 * transform stack. Coordinates go through the current transform set by translate, scale and
 * rotate; save and restore push and pop that state.
 */
package com.rallera.graphics;

public interface Canvas2 {
    void clear();

    void rotate(float angle);

    void translate(float dx, float dy);

    /**
     * The implementation passes these four values as left, top, right and bottom edges, not as a
     * width and height.
     */
    void drawRect(float f, float y, float width, float height, Paint2 paint);

    void drawCircle(float cx, float cy, float radius, Paint2 paint);

    void setBitmap(Image bitmap);

    void drawImageAt(Image bitmap, float x, float y, Paint2 paint);

    /**
     * Draws the whole image stretched into the box from (0,0) to (dstWidth, dstHeight).
     */
    void drawImage(Image bitmap, int dstWidth, int dstHeight);

    /**
     * Same as drawImage, with alpha from 0 (invisible) to 255 (opaque).
     */
    void drawImageWithAlpha(Image bitmap, int dstWidth, int dstHeight, int alpha);

    void drawImageRect(Image bitmap, RectBounds src, RectBounds dst, Paint2 paint);

    void drawColor(int color);

    void clipPath(Path2 path);

    void drawPath(Path2 path, Paint2 paint);

    void clipRect(RectBounds rect);

    void drawRoundRect(RectBounds bounds, float rx, float ry, Paint2 paint);

    void drawText(String text, float x, float y, Paint2 paint);

    int getWidth();

    /**
     * Maps rect through the current transform and returns the axis-aligned box that holds the
     * result.
     */
    RectBounds transformBounds(RectBounds rect);

    void scale(float sx, float sy);

    void drawLine(float x1, float y1, float x2, float y2, Paint2 fillPaint);

    int getHeight();

    /**
     * Each save must be matched by a restore.
     */
    void save();

    void restore();
}
