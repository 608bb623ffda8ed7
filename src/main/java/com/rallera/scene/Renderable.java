package com.rallera.scene;

import com.rallera.graphics.Canvas2;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

/**
 * A per-frame contract: update advances by elapsed milliseconds, draw paints onto a canvas, and
 * the dispatch methods take touch and key input and report a boolean.
 */
public interface Renderable {
	void draw(Canvas2 canvas);
	void update(long elapsedTimeMillis);
	boolean dispatchTouch(TouchEvent touchEvent);
	boolean dispatchEvent(KeyPress keyPress);
}
