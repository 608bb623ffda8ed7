/*
 * A square node that draws only while not enabled. While progress is above zero it shows a
 * shrinking, fading circle. At zero it shows a cached disc-and-triangle image turned by the
 * rotation setting. The paused flag is set by enable and setEnabled and cleared by disable; it
 * feeds the progress step in update and decides whether taps reach the tap listener.
 */
package com.rallera.quick.ui;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.Path2;
import com.rallera.scene.Geometry;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.TouchEvent;

public class LoadingSpinner extends Node {
	private boolean paused;
	private float radius;
	private float strokeWidth;
	private float progress;
	private Image mesh;
	private int size;
	private float rotation;
	
	private TapListener tapListener;
	
	/**
	 * recreateSurface replaces this with a plain black paint, so later fading-circle draws use
	 * that paint and not the shadowed one.
	 */
	private Paint2 paint7 = getRenderer().createPaint();
	
	public LoadingSpinner(Context2 context) {
		super(context);
		paint7.setAntiAlias(true);
		radius = 4.5f*padding;
		strokeWidth = 1.5f*padding;
		rotation = 1.f;
		
		// The cast truncates before doubling: padding 3.3 gives radius 14.85 and stroke 4.95,
		// which sum to 19.8, truncate to 19 and give size 38.
		size = (int) (radius + strokeWidth) * 2;
	}
	
	@Override
	public Size getWidth() {
		return new Size(size, size);
	}
	
	// renders a shadowed white disc with a black triangle pointing up
	@SuppressWarnings("boxing")
	private void recreateSurface() {
		Size size = getWidth();
		mesh = getRenderer().createImage((int)size.getWidth(), (int)size.getHeight());
		Canvas2 canvas = getRenderer().createCanvas(mesh);
		
		paint7.setShadowLayer(strokeWidth, 0, 0, ColorUtils.BLACK);
		paint7.setColor(ColorUtils.WHITE);
		paint7.setAlpha(230);
		paint7.setAntiAlias(true);
		canvas.drawCircle(size.getWidth()/2.f, size.getWidth()/2.f, radius, paint7);
		
		Path2 path = getRenderer().createPath();
		path.moveTo(-size.getWidth()/8.f, size.getHeight()/13.f);
		path.lineTo( size.getWidth()/8.f, size.getHeight()/13.f);
		path.lineTo(0,             -size.getHeight()/11.f);
		path.close();
		
		paint7 = getRenderer().createPaint();
		paint7.setColor(ColorUtils.BLACK);
		paint7.setAntiAlias(true);
		
		// Moves the origin to the image centre so the triangle path, built around the origin,
		// lands in the middle.
		canvas.translate(size.getWidth()/2.f, size.getWidth()/2.f);
		canvas.drawPath(path, paint7);
	}
	
	@Override
	public void update(long time) {
		super.update(time);
		// Elapsed time is divided by 150 before stepping, so a time of 300 is passed as 2.
		progress = Geometry.stepAlpha(!paused, (float)time/150.f, progress);
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		super.draw(canvas);
		
		if (!isEnabled()) {
			if (progress > 0) {
				// At progress 0.5 the circle has half the radius and a blue channel of 127, while
				// alpha stays 255.
				paint7.setColor(ColorUtils.argb(255, 255, 255, (int)(255*progress)));
				canvas.drawCircle(getWidth().getWidth()/2.f, radius + strokeWidth, radius - radius*progress, paint7);
			}
			else {
				// The image is built on the first draw that reaches this branch and reused
				// afterwards.
				if (mesh == null) {
					recreateSurface();
				}
				canvas.translate(getWidth().getWidth()/2.f, getWidth().getHeight()/2.f);
				// A portrait canvas rotates by 180 times rotation degrees and a landscape one
				// takes 90 off that, so rotation 1 gives 180 and 90.
				if (canvas.getHeight() > canvas.getWidth()) {
					canvas.rotate(180.f * rotation);
				}
				else {
					canvas.rotate(180.f * rotation - 90.f);
				}
				canvas.drawImageAt(mesh, -getWidth().getWidth()/2.f, -getWidth().getHeight()/2.f, null);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Ignores the argument: every call sets paused, which blocks taps.
		paused = true;
	}
	
	@Override
	public void disable() {
		super.disable();
		paused = false;
	}
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	@Override
	public void enable() {
		// Goes through setEnabled, so enabling only sets paused.
		setEnabled(false);
	}

	@Override
	public boolean dispatchTouch(TouchEvent event) {
		// A tap reaches the listener only when the node is not enabled, not paused and the tap is
		// inside it. tapListener must be set by then.
		if (!isEnabled() && !paused) {
			if (containsPoint(event)) {
				GestureType type = event.getType();
				if (type == GestureType.TAP) {
					tapListener.onTap();
					return true;
				}
			}
		}
		return false;
	}
	
	public void setTapListener(TapListener tml) {
		this.tapListener = tml;
	}
}
