/*
 * Element that, only while isValid() is false, draws a translucent black overlay across the whole
 * canvas, then a darker rectangle at its own offset and size, then its own content, and finally a
 * child TweenGroup. Hit tests are moved into local coordinates and forwarded to the child group.
 * Its size is the fixed value given to the constructor.
 */
package com.rallera.scene.image;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;

public class ContainerSprite extends Element2 {

    /**
     * Field initialisers run after super(module), so getGraphicsFactory and getConfig are already usable.
     */
    private PaintWrapper paint = getGraphicsFactory().createPaint();
	private TweenGroup childGroup = new TweenGroup(getConfig());

	public ContainerSprite(ConfigModule module, float width, float height) {
		super(module);

		childGroup.setIgnoreBounds(true);

		setCachedSize(new Vec2(width, height));
	}

	@Override
	public void update(long dt) {
		super.update(dt);

		childGroup.update(dt);
	}

	@Override
	public void draw(DrawCanvas canvas) {
		if(!isValid()) {
			paint.setColor(ColorUtil.BLACK);
			paint.setAlpha(64);
			canvas.drawRect(0, 0, getCanvasWidth(), getCanvasHeight(), paint);

			drawBorder(canvas);

			super.draw(canvas);
			childGroup.draw(canvas);
		}
	}

	@Override
	public boolean dispatchTouch(TouchState state) {
		return false;
	}

	@Override
	public boolean hitTest(GestureTransform event) {
		boolean consumed = false;

		// Taken while isValid() is false or when the event is filtered to this sprite. The event
		// is then consumed whatever the children do, and its coordinates are shifted in place, so
		// the caller sees local coordinates afterwards.
		if((childGroup != null && !isValid()) || event.getFilter() == this) {
			consumed = true;

			event.setX(event.getX() - getOffsetX());
			event.setY(event.getY() - getOffsetY());

			getChildGroup().hitTest(event);
		}

		return consumed;
	}

	public void drawBorder(DrawCanvas canvas) {
		canvas.save();
		canvas.translate(getOffsetX(), getOffsetY());

		paint.setColor(ColorUtil.BLACK);
		paint.setAlpha(128);
		canvas.drawRect(0, 0, getSize().getX(), getSize().getY(), paint);

		canvas.restore();
	}

	@Override
	public Vec2 getSize() {
		return getCachedSize();
	}

	public TweenGroup getChildGroup() {
		return childGroup;
	}

}
