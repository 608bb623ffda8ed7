/*
 * Element that draws a list of text lines stacked one font spacing apart, optionally centred
 * horizontally, using the element's alpha. addLine remeasures every line to keep the widest width
 * and the summed height. It then flags the layout as changed, so getSize rebuilds the cached size
 * on its next call. The sprite neither hit-tests nor consumes touches.
 */
package com.rallera.scene.image;

import android.graphics.Rect;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;

import java.util.ArrayList;
import java.util.List;

public class TextListSprite extends Element2 {

	private List<String> lines;

	private float totalHeight;
	private float maxWidth;
	private PaintWrapper paint;
	private boolean centered;

	public TextListSprite(ConfigModule module, PaintWrapper paint) {
		super(module);

		// The passed paint is modified in place, here and by alpha in draw.
		this.paint = paint;
		this.paint.setAntiAlias(true);

		this.lines = new ArrayList<>();
	}

	public void setMaxWidth(float maxWidth) {
		// Overwritten by the next addLine, which recomputes it from the lines.
		this.maxWidth = maxWidth;
	}

	@Override
	public void draw(DrawCanvas canvas) {
		super.draw(canvas);

		for(String line : lines) {
			Rect bounds = new Rect();
			paint.setAlpha(this.alpha);
			paint.getCachedTextBounds(line, 0, line.length(), bounds);

			float left = 0;
			if(this.centered) {
				// Example: width 200 and bounds with left 2 and right 102 give a text width of 104
				// and a left edge of 48.
				left = getSize().getX() / 2 - (Math.abs(bounds.left) + Math.abs(bounds.right)) / 2;
			}

			// Translations add up, so line n's baseline lands n font spacings below the starting
			// origin, and the first line sits one spacing down.
			canvas.translate(0, paint.getFontSpacing());
			canvas.drawText(line, left, 0, paint);
		}
	}

	public void addLine(String line) {
		lines.add(line);

		Rect bounds = new Rect();

		// Recalculate bounds
		this.maxWidth = 0;
		this.totalHeight = 0;
		for(String lineText : lines) {
			paint.getCachedTextBounds(lineText, 0, lineText.length(), bounds);

			float textWidth = Math.abs(bounds.left) + Math.abs(bounds.right);
			if(textWidth > maxWidth) {
				this.maxWidth = textWidth;
			}

			// Example: three lines at a spacing of 20 give a totalHeight of 60.
			totalHeight += paint.getFontSpacing();
		}

		this.setLayoutChanged(true);
	}

	@Override
	public boolean dispatchTouch(TouchState e) {
		return false;
	}

	@Override
	public boolean hitTest(GestureTransform point) {
		return false;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	@Override
	public Vec2 getSize() {
		if(this.isLayoutChanged()) {
			this.setCachedSize(new Vec2(maxWidth, totalHeight));
			this.setLayoutChanged(false);
		}

		return this.getCachedSize();
	}
}
