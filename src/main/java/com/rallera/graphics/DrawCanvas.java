/*
 * Wraps an Android Canvas so callers draw with PaintWrapper and RecyclableBitmap instead of
 * platform types. Each draw unwraps the paint, and each bitmap use stamps the wrapper with the
 * current time through bitmapOf. The bitmap draw methods return early on a null or recycled
 * wrapper. rotate, translate, scale, save and restore change the canvas matrix and clip that later
 * draws and transformRect read.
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

public class DrawCanvas {
	
	private Canvas canvas;

    public DrawCanvas(Canvas canvas) {
    	this.canvas = canvas;
    }

    private Paint getPaint(PaintWrapper wrapper) {
		// A null wrapper passes a null Paint to the canvas.
		return wrapper == null ? null : wrapper.getPaint();
	}

	private Bitmap bitmapOf(RecyclableBitmap wrapper) {
		// Records the last use time on the wrapper; the wrapper must not be null.
		wrapper.setTimestamp(System.currentTimeMillis());
		return wrapper.getBitmap();
	}

    private RectF toRectF(Rect rect) {
		return new RectF(rect.left, rect.top, rect.right, rect.bottom);
	}

	public void clear() {
		// CLEAR mode writes fully transparent pixels whatever the color, unlike fillColor, which
		// blends with the default mode and does not erase under a translucent color.
		canvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR);
	}

	public void rotate(float degrees) {
		canvas.rotate(degrees);
	}

	public void translate(float x, float y) {
		canvas.translate(x, y);
	}

	public void drawRect(float left, float top, float right, float bottom, PaintWrapper paint) {
		canvas.drawRect(left, top, right, bottom, getPaint(paint));
	}

	public void drawCircle(float cx, float cy, float radius, PaintWrapper paint) {
		canvas.drawCircle(cx, cy, radius, getPaint(paint));
	}

	public void fillColor(int color) {
		canvas.drawColor(color);
	}

	public void clipPath(Path path) {
		canvas.clipPath(path);
	}

	public void drawPath(Path path, PaintWrapper paint) {
		canvas.drawPath(path, getPaint(paint));
	}

	public void clipRect(Rect rect) {
		canvas.clipRect(rect);
	}

	public void drawRoundRect(Rect rect, float rx, float ry, PaintWrapper paint) {
		canvas.drawRoundRect(toRectF(rect), rx, ry, getPaint(paint));
	}

	public void setBitmap(RecyclableBitmap bitmap) {
		// Redirects later drawing into another bitmap's pixels, which must be mutable.
		canvas.setBitmap(bitmapOf(bitmap));
	}

	public void drawBitmap(RecyclableBitmap bitmap, float left, float top, PaintWrapper paint) {
		if (bitmap == null || bitmap.isRecycled()) return;
		canvas.drawBitmap(bitmapOf(bitmap), left, top, getPaint(paint));
	}

	public void drawBitmapScaled(RecyclableBitmap bitmap, int width, int height) {
		if (bitmap == null || bitmap.isRecycled()) return;
		// A null source rectangle takes the whole bitmap and stretches it to 0,0,width,height;
		// filtering smooths the scaling.
		Rect dst = new Rect(0, 0, width, height);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		canvas.drawBitmap(bitmapOf(bitmap), null, dst, paint);
	}
	
	public void drawBitmapScaledAlpha(RecyclableBitmap bitmap, int width, int height, int alpha) {
		if (bitmap == null || bitmap.isRecycled()) return;
		Rect dst = new Rect(0, 0, width, height);
		Paint aPaint = new Paint();
		// Alpha from 0 to 255 fades the whole bitmap.
		aPaint.setAlpha(alpha);
		aPaint.setFilterBitmap(true);
		canvas.drawBitmap(bitmapOf(bitmap), null, dst, aPaint);
	}
	
	public void drawBitmapRect(RecyclableBitmap bitmap, Rect src, Rect dst, PaintWrapper paint) {
		if (bitmap == null || bitmap.isRecycled()) return;
		canvas.drawBitmap(bitmapOf(bitmap), src, dst, getPaint(paint));
	}

	public void drawText(String text, float x, float y, PaintWrapper paint) {
		canvas.drawText(text, x, y, getPaint(paint));
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	public Rect transformRect(Rect rect) {
		RectF originalRect = toRectF(rect);
		RectF transformedRect = new RectF();
		// mapRect stores the axis-aligned bounds of the mapped rectangle, so a rotation enlarges
		// it; the int casts then truncate toward zero, e.g. 10.7 to 10 and -0.5 to 0.
		canvas.getMatrix().mapRect(transformedRect, originalRect);
		return new Rect((int)transformedRect.left, (int)transformedRect.top, (int)transformedRect.right, (int)transformedRect.bottom);
	}

	public void scale(float x, float y) {
		canvas.scale(x, y);
	}

	public void drawLine(float startX, float startY, float stopX, float stopY, PaintWrapper paint) {
		canvas.drawLine(startX, startY, stopX, stopY, getPaint(paint));
	}

	public int getHeight() {
		return canvas.getHeight();
	}

	public void save() {
		canvas.save();
	}

	public void restore() {
		canvas.restore();
	}
}
