/*
 * Wraps an android.graphics.Paint behind the Paint2 interface, adding a text scale factor and a
 * cache of text bounds. setTextSize multiplies the requested size by textScale before storing it.
 * measureText remembers the bounds of each measured substring until the typeface or text size
 * changes. The style table that maps PaintStyle to Android styles is built once, when the class
 * loads.
 */
package com.rallera.graphics;

import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class AndroidPaint implements Paint2 {

    /**
     * Filled once per class load; setStyle reads it.
     */
    private static Map<PaintStyle, android.graphics.Paint.Style> styleMap;

    /**
     * Holds text bounds keyed by the measured substring; only valid for the current typeface and
     * size, so both setters clear it.
     */
    private Map<Object, Rect> measureCache;

    /**
     * Multiplier applied to sizes passed to setTextSize; 1.0 leaves them unchanged.
     */
    private float textScale;

    private android.graphics.Paint paint;

    static {

        styleMap = new HashMap<>();

        initStyleMap();
    }

    public AndroidPaint(android.graphics.Paint paint) {
        super();
        textScale = 1.0f;
        measureCache = new HashMap<>();
        this.paint = paint;
    }

    private static void initStyleMap() {
        for (PaintStyle style : PaintStyle.values()) {
            for (android.graphics.Paint.Style advStyle : android.graphics.Paint.Style.values()) {
                // Pairs constants by equal names; FILL, FILL_AND_STROKE and STROKE each have a
                // same-named Android style, so all three are mapped.
                if (style.name().equals(advStyle.name())) {
                    styleMap.put(style, advStyle);
                }
            }
        }
    }

    public android.graphics.Paint getPaint() {
        return paint;
    }

    @Override
    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    @Override
    public void setColor(int black) {
        paint.setColor(black);
    }

    @Override
    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void setStyle(PaintStyle strokeAndFill) {
        // Looks up the Android style filled in by initStyleMap.
        paint.setStyle(styleMap.get(strokeAndFill));
    }

    @Override
    public void setAntiAlias(boolean b) {
        paint.setAntiAlias(b);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void getTextPath(String buffer, int start, int end, float x, float y, Path2 path) {
        Path p = toPath(path);
        paint.getTextPath(buffer, start, end, x, y, p);
    }

    @Override
    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
        measureCache.clear();
    }

    @Override
    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    @Override
    public void setTextSize(float size) {
        // The stored size is scaled: setTextSize(12) with textScale 2 stores 24.
        paint.setTextSize(textScale * size);
        measureCache.clear();
    }

    @Override
    public float getFontSpacing() {
        return paint.getFontSpacing();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int shadowColor) {
        paint.setShadowLayer(radius, dx, dy, shadowColor);
    }

    @Override
    public float getScaledTextSize() {
        // Multiplies the paint's stored size, which setTextSize has already scaled, by textScale:
        // after setTextSize(12) at scale 2 the paint holds 24 and this returns 48.
        return paint.getTextSize() * textScale;
    }

    private Path toPath(Path2 path) {
        return ((AndroidPath)path).getPath();
    }

    @Override
    public void measureText(String buffer, int start, int end, RectBounds bounds) {
        Rect rect = new Rect();
        // The key is only the text, so one string maps to one bounds entry whatever start and end
        // were used to cut it.
        String key = buffer.substring(start, end);

        if (measureCache.containsKey(key)) {
            rect = measureCache.get(key);
        } else {
            // Fills rect with the text's bounds relative to its drawing origin; the Rect is then
            // kept in the cache.
            paint.getTextBounds(buffer, start, end, rect);
            measureCache.put(key, rect);
        }

        // Copies the fields out, so callers get values and never a reference to the cached Rect.
        bounds.top = rect.top;
        bounds.bottom = rect.bottom;
        bounds.right = rect.right;
        bounds.left = rect.left;
    }

    @Override
    public int getTextWidths(String text, float[] measuredWidth) {
        return paint.getTextWidths(text, measuredWidth);
    }

    @Override
    public void setGradient(float x0, float y0, float x1, float y1, int color0, int color1) {
        // MIRROR reflects the gradient past each end point instead of repeating or clamping it;
        // the new shader replaces any earlier one.
        LinearGradient gradient = new LinearGradient(x0, y0, x1, y1, color0, color1, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
    }

    public float getTextScale() {
        return textScale;
    }

    /**
     * Only affects later setTextSize calls; the current size and the measure cache stay as they
     * are.
     */
    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }
}
