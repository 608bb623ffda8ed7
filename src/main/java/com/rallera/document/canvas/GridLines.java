/*
 * Draws a rule-of-thirds grid over its cached size: two vertical and two horizontal white lines
 * that fade in and out as animating changes.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.Element2;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;

public class GridLines extends Element2 {

	private PaintWrapper linePaint;
	private Vec2 size;
	private boolean animating;
	private float alpha=0;

	public GridLines(ConfigModule config) {
		super(config);

		linePaint = getConfig().getGraphicsFactory().createPaint();
		linePaint.setStyle(PaintStyleType.STROKE);
		linePaint.setColor(ColorUtil.WHITE);

		linePaint.setStrokeWidth(touchSlop * 0.25f);
	}

	@Override
	public void update(long elapsedMillis) {
		super.update(elapsedMillis);
		// Moves alpha toward isAnimating() through MathUtils.approach, with step
		// elapsedMillis/300, and draw turns it into a 0–255 paint alpha.
		this.alpha = MathUtils.approach(isAnimating(), elapsedMillis / 300f, this.alpha);
	}

	@Override
	public void draw(DrawCanvas canvas) {
		super.draw(canvas);
		// Nothing is drawn until setCachedSize has supplied a size and alpha is above zero.
		if(alpha>0&&size!=null){
			linePaint.setAlpha((int)(alpha * 255));
			float sw=size.getX();
			float sh=size.getY();
			float wd=sw/3;
			// The lines fall at one and two thirds of each side; a 900-wide size gives vertical
			// lines at 300 and 600.
			for(float x=wd;x<sw;x+=wd){
				canvas.drawLine(x, 0, x, sh, linePaint);
			}
			float ht=sh/3;
			for(float y=ht;y<sh;y+=ht){
				canvas.drawLine(0, y, sw, y, linePaint);
			}
		}
	}
	
	@Override
	public void setCachedSize(Vec2 size) {
		this.size=size;
	}

	public void setAnimating(boolean animating) {
		this.animating=animating;
	}
	
	@Override
	public Vec2 getSize() {
		return size;
	}
	
	public boolean isAnimating() {
		return animating;
	}
}
