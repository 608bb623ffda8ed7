/*
 * Fills the canvas with a ColorUtils.argb color whose last component is 220 times the inherited
 * progress value, then draws the group's children over it. recreateSurface separately builds a
 * small cross image.
 */
package com.rallera.quick.ui;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.document.canvas.LayoutGroup;

public class DimOverlay extends LayoutGroup {
    public DimOverlay(Context2 context) {
        super(context);
    }

    @Override
    public void draw(Canvas2 canvas) {
        // At zero progress the fill is skipped and only children are drawn.
        if (progress != 0) {
            canvas.drawColor(ColorUtils.argb(0, 0, 0, (int) (220*progress)));
        }
        super.draw(canvas);
    }

    // Draws a white cross into a small offscreen image
    private Image recreateSurface() {
        // Image is five paddings square and cleared first, so it holds only the two diagonal
        // strokes, each three-tenths of a padding wide.
        Image image = getRenderer().createImage((int) (padding * 5), (int) (padding * 5));
        Canvas2 offscreen = getRenderer().createCanvas(image);
        Paint2 pressedPaint = getRenderer().createPaint();
        pressedPaint.setAntiAlias(true);
        offscreen.clear();
        pressedPaint.setColor(ColorUtils.WHITE);
        pressedPaint.setStyle(PaintStyle.STROKE);
        pressedPaint.setStrokeWidth(padding * 0.3f);
        offscreen.drawLine(0, 0, offscreen.getWidth(), offscreen.getHeight(), pressedPaint);
        offscreen.drawLine(offscreen.getWidth(), 0, 0, offscreen.getHeight(), pressedPaint);

        return image;
    }
}
