/*
 * Draws a list of text lines with one paint, each line on its own row, centred or left-aligned.
 * Each addLine recomputes the block size from all lines. Width is the widest line, and height is
 * the font spacing times the line count. draw moves the canvas down one row before each line, so
 * lineSpacing affects only drawing, not the reported size. The block consumes no touch or key
 * events.
 */
package com.rallera.document.canvas;

import com.rallera.engine.core.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.Paint2;
import com.rallera.engine.graphics.RectBounds;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A textblock for normal text
 *
 */
public class TextBlock extends Node {
    private Paint2 font;
    private List<String> lines;
    private float lineSpacing;
    private boolean centered;
    private float width;
    private float height;
    /**
     * Creates a new Textblock
     */
    public TextBlock(Context2 context, Paint2 font) {
        super(context);
        this.font = font;
        // Turning on anti-aliasing changes the paint object that was passed in.
        this.font.setAntiAlias(true);
        lines = new ArrayList<String>();
    }

    /**
     * Whether the text should be centered
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * Adds a line and calculates the width and height
     */
    public void addLine(String line) {
       lines.add(line);
        RectBounds bounds = new RectBounds();
        width = 0;
        height = 0;
        // Every line is measured again on each call. Width comes from bounds.left and
        // bounds.right; height adds font spacing per line and leaves out lineSpacing.
        for (String i:lines) {
            font.measureText(i, 0, i.length(), bounds);
            float newWidth = Math.abs(bounds.left) + Math.abs(bounds.right);
            if(newWidth > width) {
                width = newWidth;
            }
            height += font.getFontSpacing();
        }
    }

    public void setWidth(float width) {
        // This overrides the measured width only until the next addLine recomputes it.
        this.width = width;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    @Override
    public Size getWidth() {
        // A new Size is built on each call from the current width and height.
        return new Size(width, height);
    }

    @Override
    public boolean dispatchTouch(TouchEvent event) {
        // Returning false leaves touches for other nodes.
        return false;
    }

    @Override
    public boolean dispatchEvent(KeyPress event) {
        return false;
    }

    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);
        for (String i:lines) {
            RectBounds bounds = new RectBounds();
            font.setAlpha(alpha);
            font.measureText(i, 0, i.length(), bounds);
            float padding = 0;
            if(centered) {
                // For example, a block width of 200 and a line width of 120 give an x position of
                // 40.
                float left = getWidth().getWidth()/2f;
                padding = left - (Math.abs(bounds.left) + Math.abs(bounds.right))/2;

            }
            // The translations add up over the loop, so each line is drawn at y 0 of a canvas
            // shifted down one more row than the line before.
            canvas.translate(0, font.getFontSpacing()+getLineSpacing());
            canvas.drawText(i, padding, 0, font);
        }
    }

    public float getLineSpacing() {
        return lineSpacing;
    }
}
