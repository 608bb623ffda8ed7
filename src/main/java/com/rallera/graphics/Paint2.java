/*
 * Paint settings for Canvas2 drawing: colour, style, stroke, gradient, shadow, typeface and text
 * size, and text measurement. measureText writes into the bounds the caller passes, and
 * getTextPath adds the text outline to the given Path2.
 */
package com.rallera.graphics;

import android.graphics.Typeface;

public interface Paint2 {

    int getTextWidths(String digitString, float[] measuredText);

    void setStrokeWidth(float strokeWidth);

    void setGradient(float x0, float y0, float x1, float y1, int black, int red);

    void setShadowLayer(float radius, float dx, float dy, int shadowColor);

    void setColor(int i);

    void setTypeface(Typeface tf);

    void setStyle(PaintStyle background);

    void getTextPath(String buffer, int start, int end, float x, float y, Path2 path);

    /**
     * Fills bounds with the text's extent relative to its origin.
     */
    void measureText(String text, int start, int end, RectBounds bounds);

    void setAntiAlias(boolean b);

    int getColor();

    void setTextSize(float size);

    void setAlpha(int i);

    int getAlpha();

    Typeface getTypeface();

    float getFontSpacing();

    /**
     * Text size with the implementation's scale factor applied.
     */
    float getScaledTextSize();
}
