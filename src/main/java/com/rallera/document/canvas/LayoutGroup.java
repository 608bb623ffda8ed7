/*
 * Groups child nodes and measures them together: getWidth returns the furthest extent of any child
 * and records the smallest getTitle() among children that are not enabled. update moves progress
 * by Geometry.stepAlpha with a step of elapsed/duration and releases the group whenever progress
 * is 0. draw wraps the base drawing in a canvas save and restore.
 */
package com.rallera.document.canvas;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.scene.Geometry;
import com.rallera.scene.Node;
import com.rallera.scene.Size;

public class LayoutGroup extends Node {
	/**
	 * Divisor for elapsed in update; larger values make progress change more slowly.
	 */
	protected float duration = 300f;
	protected float progress = 0;
	private float minChildDepth;

	public LayoutGroup(Context2 context) {
		super(context);
	}

	@Override
	public Size getWidth() {
		// Recomputed on each call. It stays Float.MAX_VALUE when every child is enabled or there
		// are no children, so getMinChildDepth reflects only the last getWidth call.
		minChildDepth = Float.MAX_VALUE;
		float width = 0;
		float height = 0;
		for (Node child : getChildren()) {
			// Extents add each child's getTitle() and getKey() to its size, so getKey 10 and width
			// 50 reach 60; with no children the result is 0 by 0.
			float childHeight = child.getTitle() + child.getWidth().getHeight();
			float childWidth = child.getKey() + child.getWidth().getWidth();
			if (childHeight > height) {
				height = childHeight;
			}
			if (childWidth > width) {
				width = childWidth;
			}
			if (child.getTitle() < minChildDepth && !child.isEnabled()) {
				minChildDepth = child.getTitle();
			}
		}
		return new Size(width, height);
	}

	public float getMinChildDepth() {
		return minChildDepth;
	}

	@Override
	public void update(long elapsed) {
		progress = Geometry.stepAlpha(isEnabled(),
				(float) elapsed / duration, progress);
		// Release happens in any frame where progress is exactly 0.
		if (progress == 0) {
			release();
		}
		super.update(elapsed);
	}

	public void setDuration(float duration) {
		this.duration  = duration;
	}

	@Override
	public void draw(Canvas2 canvas) {
		canvas.save();
		super.draw(canvas);
		canvas.restore();
	}

	/**
	 * @return the progress
	 */
	public float getProgress() {
		return progress;
	}
}
