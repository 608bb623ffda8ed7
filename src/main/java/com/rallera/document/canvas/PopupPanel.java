/*
 * Draws a fixed-size panel, only while isEnabled() is false, that dims the whole screen and
 * darkens its own area. It then draws its children and a separate LayoutGroup held in colorBar.
 * The constructor registers the panel on the Guava event bus so onScreenEvent can re-centre it
 * whenever a SCREEN_SIZE event arrives. colorBar is not added as a child, so update, draw and
 * dispatchTouch pass work to it directly.
 */
package com.rallera.document.canvas;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.Context2;
import com.rallera.engine.event.EventType2;
import com.rallera.engine.event.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Paint2;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

public class PopupPanel extends Node {

	private Size size;
	private Paint2 paint6;
	private LayoutGroup colorBar;

	public PopupPanel(Context2 context, float width, float height) {
		super(context);
		this.size = new Size(width, height);
		this.paint6 = getRenderer().newPaint();
		colorBar = new LayoutGroup(getContext());
		colorBar.setVisible(true);
		// Registration is what lets the @Subscribe method below receive screen events.
		getEventBus().register(this);
	}

	@Override
	public Size getWidth() {
		return size;
	}

	@Override
	public boolean dispatchTouch(TouchEvent event) {
		boolean handled = false;
		// Forwards when the panel is not enabled or the touch is owned by it, and in that case
		// always reports the touch as handled.
		if ((getColorBar() != null && !isEnabled())
				|| event.getOwner() == this) {
			// Converts the touch into panel-relative coordinates by subtracting getKey() and
			// getTitle(); the event object itself is changed.
			event.setTouchX(event.getTouchX() - getKey());
			event.setTouchY(event.getTouchY() - getTitle());
			getColorBar().dispatchTouch(event);
			handled = true;
		}
		return handled;
	}
	@Override
	public boolean dispatchEvent(KeyPress event) {
		return false;
	}

	@Subscribe
	public void onScreenEvent(ScreenEvent event) {
		if (event.getEventType() == EventType2.SCREEN_SIZE) {
			// Centres the panel: a 1080x1920 screen and a 600x400 panel give position 240, 760.
			setPosition(event.getSize().getWidth() / 2
					- getWidth().getWidth() / 2, event.getSize().getHeight() / 2
					- getWidth().getHeight() / 2);
		}
	}

	/**
	 * @return the colorBar
	 */
	public LayoutGroup getColorBar() {
		return colorBar;
	}

	@Override
	public void update(long elapsed) {
		super.update(elapsed);
		// colorBar is not a child, so it is updated here explicitly.
		colorBar.update(elapsed);
	}

	public void drawShadow(Canvas2 canvas) {
		canvas.save();
		// Covers the panel's own area with black at alpha 128.
		canvas.translate(getKey(), getTitle());
		paint6 .setColor(ColorUtils.BLACK);
		paint6.setAlpha(128);
		canvas.drawRect(0, 0, getWidth().getWidth(), getWidth().getHeight(),
				paint6);
		canvas.restore();
	}

	@Override
	public void draw(Canvas2 canvas) {
		if (!isEnabled()) {
			paint6.setColor(ColorUtils.BLACK);
			paint6.setAlpha(64);
			// Dims the full screen at alpha 64, then draws the panel shadow, the children and
			// colorBar in that order.
			canvas.drawRect(0, 0, getScreenWidth(), getScreenHeight(), paint6);
			drawShadow(canvas);
			super.draw(canvas);
			colorBar.draw(canvas);
		}
	}
}
