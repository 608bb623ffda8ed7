/*
 * When dotted is false, renders a dot grid once into an offscreen bitmap sized to the element and
 * copies that bitmap onto the canvas each frame. A new bitmap is drawn only when the size changes.
 * When dotted is true, the bitmap is recycled and dropped, and nothing of its own is drawn.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;

public class GridPattern extends Element2 {

	private Vec2 size;
	private PaintWrapper dotPaint,fillPaint;
	private RecyclableBitmap bitmap;
	private Vec2 drawnSize;
	private boolean dotted;
	
	public GridPattern(ConfigModule config) {
		super(config);
		this.drawnSize =new Vec2(0,0);
		dotPaint = getConfig().getGraphicsFactory().createPaint();
		dotPaint.setStyle(PaintStyleType.STROKE);
		dotPaint.setColor(ColorUtil.WHITE);
		dotPaint.setAlpha(Math.round(0.2f * 255));
		
		fillPaint=getConfig().getGraphicsFactory().createPaint();
		fillPaint.setStyle(PaintStyleType.FILL);
		fillPaint.setAntiAlias(true);
	}

	@Override
	public void draw(DrawCanvas canvas) {
		super.draw(canvas);
		if(!isDotted()){
			// The size comes from setCachedSize, which must have run before the first draw.
			Vec2 size=getSize();
			// drawnSize keeps its own copy of the numbers, so a change to the Vec2 that was passed
			// in still shows up as a mismatch.
			boolean invalid = !drawnSize.equals(size);
			if(bitmap==null || invalid){	
				drawnSize.setX(size.getX());
				drawnSize.setY(size.getY());
				// The old bitmap is recycled before a new one replaces it.
				if(bitmap!=null) {					
					bitmap.recycle();
				}		
				bitmap=getGraphicsFactory().createBitmap((int)size.getX(), (int)size.getY());
				drawDots(getGraphicsFactory().createCanvas(bitmap));
			}
			canvas.drawBitmap(bitmap, 0,0, fillPaint);
		}else{
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	@Override
	public void setCachedSize(Vec2 size) {
		this.size=size;
	}

	/**
	 * Spaces dots 5.5×touchSlop apart, using the canvas dimensions rather than the cached size. In
	 * portrait, columns are centred by splitting x % gridSize across both margins: width 1080 and
	 * grid 55 leave 35, so the first column is at 17.5. Each column starts at the vertical middle
	 * and steps both ways, drawing one dot beyond each edge. Landscape mirrors this with rows and
	 * smaller dots.
	 */
	public void drawDots(DrawCanvas canvas) {
		float gridSize = touchSlop * 5.5f;
		float y = getCanvasHeight();
		float x = getCanvasWidth();
		if (y > x) {
			float offsetX = (x % gridSize) / 2.0f;
			for (float i = offsetX; i < x; i += gridSize) {
				float offsetY = y / 2.0f;
				canvas.drawCircle(i, offsetY, touchSlop / 8.0f, dotPaint);
				while (offsetY < getCanvasHeight()) {
					offsetY += gridSize;
					canvas.drawCircle(i, offsetY, touchSlop / 8.0f, dotPaint);
				}
				offsetY = y / 2.0f;
				while (offsetY > 0) {
					offsetY -= gridSize;
					canvas.drawCircle(i, offsetY, touchSlop / 8.0f, dotPaint);
				}
			}
		} else {
			float offsetY = (y % gridSize) / 2.0f;
			for (float i = offsetY; i < y; i += gridSize) {
				float offsetX = x / 2.0f;
				canvas.drawCircle(x / 2.0f, i, touchSlop / 10.0f, dotPaint);
				while (offsetX < getCanvasWidth()) {
					offsetX += gridSize;
					canvas.drawCircle(offsetX, i, touchSlop / 10.0f, dotPaint);
				}
				offsetX = x / 2.0f;
				while (offsetX > 0) {
					offsetX -= gridSize;
					canvas.drawCircle(offsetX, i, touchSlop / 10.0f, dotPaint);
				}
			}
		}
	}

	public void setDotted(boolean dotted) {
		this.dotted = dotted;
	}

	@Override
	public Vec2 getSize() {
		return size;
	}

	public boolean isDotted() {
		return dotted;
	}
	 
}
