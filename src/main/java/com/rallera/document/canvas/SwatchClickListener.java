/*
 * Ties one palette colour to its ColorBarControl: when clearState runs, ColorUtils.rgb packs the
 * swatch's red, green and blue, and the result goes to the bar's colorCallback.
 */
package com.rallera.document.canvas;

import com.google.common.eventbus.EventBus;
import com.rallera.graphics.ColorUtils;
import com.rallera.ui.input.IdentifiedSubscriber;

class SwatchClickListener extends IdentifiedSubscriber {
	final ColorBarControl outer;
	final ColorSwatch swatch;

	SwatchClickListener(ColorBarControl outer, EventBus eventBus,
			ColorSwatch swatch) {
		super(eventBus);
		this.outer = outer;
		this.swatch = swatch;
	}

	@Override
	public void clearState() {
		// colorCallback is read from the bar at call time, so setContext must have set it first or
		// the call throws NullPointerException.
		outer.colorCallback.onColorChanged(ColorUtils.rgb(swatch.red,
				swatch.green, swatch.blue));
	}
}
