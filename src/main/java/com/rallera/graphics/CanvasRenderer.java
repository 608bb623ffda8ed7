/*
 * Implements Canvas2 over an android.graphics.Canvas, converting the package's Paint2, Path2,
 * Image and RectBounds values to Android types. Every image draw first stamps the image's
 * last-used time, so drawing keeps it recent for any cache that reads that time. Image draws skip
 * null or recycled images, while other draws pass their arguments straight through.
 */
package com.rallera.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

public class CanvasRenderer implements Canvas2 {

    private Canvas canvas;

    public CanvasRenderer(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void drawColor(int color) {
        canvas.drawColor(color);
    }

    @Override
    public void clear() {
        // CLEAR mode writes transparent pixels in place of blending, so everything inside the clip
        // is erased.
        canvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR);
    }

    @Override
    public void drawCircle(float x, float y, float radius, Paint2 paint) {
        canvas.drawCircle(x, y, radius, toPaint(paint));
    }

    @Override
    public void drawImage(Image bitmap, int width, int height) {
        // Null or recycled images are skipped without error.
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect dst = new Rect(0, 0, width, height);
            // A fresh paint per call, used only to turn on bitmap filtering for the stretch.
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setFilterBitmap(true);
            // A null source rect means the whole bitmap.
            canvas.drawBitmap(toBitmap(bitmap), null, dst, paint);
        }
    }

    @Override
    public void drawImageWithAlpha(Image bitmap, int width, int height, int alpha) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect dst = new Rect(0, 0, width, height);
            android.graphics.Paint paint = new android.graphics.Paint();

            // 0 to 255, applied to the whole image.
            paint.setAlpha(alpha);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(toBitmap(bitmap), null, dst, paint);
        }
    }

    @Override
    public void drawImageRect(Image bitmap, RectBounds src, RectBounds dst, Paint2 paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The paint may be null; toPaint passes null through.
            canvas.drawBitmap(toBitmap(bitmap), toRect(src), toRect(dst), toPaint(paint));
        }
    }

    @Override
    public void drawImageAt(Image bitmap, float x, float y, Paint2 paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(toBitmap(bitmap), x, y, toPaint(paint));
        }
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint2 paint) {
        canvas.drawRect(left, top, right, bottom, toPaint(paint));
    }

    @Override
    public void drawRoundRect(RectBounds rectF, float radiusX, float radiusY, Paint2 paint) {
        canvas.drawRoundRect(toRectF(rectF), radiusX, radiusY, toPaint(paint));
    }

    @Override
    public void setBitmap(Image bitmap) {
        // Points drawing at a new target bitmap; this also stamps the image as used.
        canvas.setBitmap(toBitmap(bitmap));
    }

    @Override
    public int getWidth() {
        return canvas.getWidth();
    }

    @Override
    public int getHeight() {
        return canvas.getHeight();
    }

    @Override
    public void translate(float dx, float dy) {
        canvas.translate(dx, dy);
    }

    @Override
    public void drawText(String string, float x, float y, Paint2 paint) {
        canvas.drawText(string, x, y, toPaint(paint));
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, Paint2 paint) {
        canvas.drawLine(x1, y1, x2, y2, toPaint(paint));
    }

    @Override
    public void clipPath(Path2 path) {
        canvas.clipPath(toPath(path));
    }

    @Override
    public void clipRect(RectBounds rect) {
        // Goes through integer Rect, so the clip lands on whole pixels.
        canvas.clipRect(toRect(rect));
    }

    private Path toPath(Path2 path) {
        return ((AndroidPath)path).getPath();
    }

    private Rect toRect(RectBounds rect) {
        // Builds a new Rect on every call; the RectBounds is not changed.
        return new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }

    private RectF toRectF(RectBounds rectBounds) {
        return new RectF(rectBounds.left, rectBounds.top, rectBounds.right, rectBounds.bottom);
    }

    @Override
    public RectBounds transformBounds(RectBounds rect) {
        RectF src = toRectF(rect);
        RectF dst = new RectF();
        // Uses the canvas's current matrix: after translate(10, 5), the box 0,0,20,20 maps to
        // 10,5,30,25.
        canvas.getMatrix().mapRect(dst, src);
        // Casting cuts off the fraction, so 10.7 becomes 10 and -0.5 becomes 0.
        return new RectBounds((int)dst.left, (int)dst.top, (int)dst.right, (int)dst.bottom);
    }

    @Override
    public void scale(float sx, float sy) {
        canvas.scale(sx, sy);
    }

    @Override
    public void save() {
        canvas.save();
    }

    @Override
    public void restore() {
        canvas.restore();
    }

    @Override
    public void rotate(float degrees) {
        canvas.rotate(degrees);
    }

    @Override
    public void drawPath(Path2 path, Paint2 paint) {
        canvas.drawPath(toPath(path), toPaint(paint));
    }

    private Paint toPaint(Paint2 paint) {
        // Null stays null, so Android draw calls get no paint; any other Paint2 must be an
        // AndroidPaint.
        return paint == null ? null : ((AndroidPaint)paint).getPaint();
    }

    private Bitmap toBitmap(Image bitmap) {
        // Stamped before the cast, so every draw or setBitmap refreshes the image's last-used
        // time.
        bitmap.setLastUsed(System.currentTimeMillis());
        return ((BitmapImage)bitmap).getBitmap();
    }
}
