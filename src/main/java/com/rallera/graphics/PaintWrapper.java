/*
 * Wraps an Android Paint and adds text-fitting and text-bounds helpers backed by two maps: fitted
 * sizes keyed by TextMeasureKey, and bounds keyed by substring plus text size. setTextSize clears
 * the fit map and setTypeface clears both, since their values depend on size and typeface.
 * getFittedTextSize probes sizes by changing this paint's size and then puts the caller's size
 * back.
 */
package com.rallera.graphics;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import com.rallera.scene.Vec2;

import java.util.Map;

public class PaintWrapper {
	
	/**
	 * Filled once by the static initializer and shared by all instances.
	 */
	private static Map<PaintStyleType, Paint.Style> styleMap = new ArrayMap<PaintStyleType, Paint.Style>();
	private Map<TextMeasureKey, Float> measureCache = new ArrayMap<TextMeasureKey, Float>();
	private Map<String, Rect> boundsCache = new ArrayMap<String, Rect>();
	private Paint paint;
	
	static {
		initStyleMap();
	}

	public PaintWrapper(Paint paint) {
		this.paint = paint;
	}

	private float sumCharWidths(String text) {
		// Each call measures one character, so the array holds that single width.
		float[] widths = new float[1];
		float size = 0;
		// Characters are measured one at a time and summed, so spacing between pairs is not
		// counted.
		for (int i = 0; i < text.length(); i++) {
			getTextWidths(new StringBuilder().append(text.charAt(i)).toString(), widths);
			size += widths[0];
		}
		return size;
	}

	// Lowers the text size in steps of 10 until the text fits the given width
	private float fitTextSize(String text, float testSize, Vec2 box) {
		// E.g. starting at 25 with text that never fits: 25, 15 and 5 are set and fail, then -5
		// returns 1, leaving the paint at size 5.
		if (testSize < 0) return 1;
		setTextSize(testSize);
		if (sumCharWidths(text) > box.getX()) {
			testSize = fitTextSize(text, testSize - 10f, box);
		}
		return testSize;
	}

	// Maps each style type to the Paint.Style of the same name
	private static void initStyleMap() {
		for (PaintStyleType styleType : PaintStyleType.values()) {
			for (Paint.Style style : Paint.Style.values()) {
				// Paint.Style has FILL, STROKE and FILL_AND_STROKE, so every type gets a style.
				if (styleType.name().equals(style.name())) styleMap.put(styleType, style);
			}
		}
	}

	public float measureText(String text) {
		return paint.measureText(text);
	}

	public float getFittedTextSize(String text, float testSize, Vec2 box) {
		float originalTextSize = getTextSize();
		// The key holds this paint, the text and the box; its size is not set.
		TextMeasureKey key = new TextMeasureKey(this);
		key.setText(text);
		key.setBox(box);
		float result;
		if (!measureCache.containsKey(key)) {
			result = fitTextSize(text, testSize, box);
			measureCache.put(key, result);
		} else {
			result = measureCache.get(key);
		}
		// fitTextSize leaves the paint at its last probe size, so the caller's size is put back
		// before returning.
		setTextSize(originalTextSize);
		return result;
	}

	public int getTextWidths(String string, float[] widths) {
		return paint.getTextWidths(string, widths);
	}
	
	public Paint getPaint() {
		return paint;
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	public void setGradient(float x1, float y1, float x2, float y2, int color1, int color2) {
		paint.setShader(new LinearGradient(x1, y1, x2, y2, color1, color2, Shader.TileMode.MIRROR));
	}

	public void setShadow(float radius, float dx, float dy, int color) {
		paint.setShadowLayer(radius, dx, dy, color);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		boundsCache.clear();
		measureCache.clear();
	}

	public void setMiterLimit(float limit) {
		// no-op
	}

	public void setStyle(PaintStyleType styleType) {
		paint.setStyle(styleMap.get(styleType));
	}

	public void appendTextPath(String text, int start, int end, float horizontalOffset, float y, Path path) {
		paint.getTextPath(text, start, end, horizontalOffset, y, path);
	}

	public void getCachedTextBounds(String string, int start, int end, Rect bounds) {
		Rect measured = new Rect();
		// E.g. "Hi" at size 24 gives the key "Hi:24.0"; the typeface is not part of it, which is
		// why setTypeface clears this map.
		String key = string.substring(start, end) + ":" + paint.getTextSize();
		if (boundsCache.containsKey(key)) {
			measured = boundsCache.get(key);
		} else {
			paint.getTextBounds(string, start, end, measured);
			boundsCache.put(key, measured);
		}
		// Fields are copied into the caller's rectangle so the cached Rect itself is never handed
		// out.
		bounds.top = measured.top;
		bounds.bottom = measured.bottom;
		bounds.right = measured.right;
		bounds.left = measured.left;
	}

	public void setSmoothText(boolean enabled) {
		paint.setLinearText(enabled);
		paint.setSubpixelText(enabled);
	}
	
	public float getBaselineShift() {
		return 0;
	}

	public int getColor() {
		return paint.getColor();
	}

	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
		measureCache.clear();
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setAntiAlias(boolean enable) {
		paint.setAntiAlias(enable);
	}

	public int getAlpha() {
		return paint.getAlpha();
	}

	public Typeface getTypeface() {
		return paint.getTypeface();
	}

	public float getFontSpacing() {
		return paint.getFontSpacing();
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	public Paint.FontMetrics getFontMetrics() {
		return paint.getFontMetrics();
	}
}
