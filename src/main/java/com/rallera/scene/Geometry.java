/*
 * Static helpers for canvas orientation, aspect ratios, scaled sizes and stepping a 0 to 1 alpha.
 */
package com.rallera.scene;

import com.rallera.graphics.Canvas2;

public class Geometry {

	public static boolean isPortrait(Canvas2 canvas) {
		// A square canvas counts as portrait.
		return canvas.getHeight() >= canvas.getWidth();
	}

	public static boolean isAtLeast(float width, float wideness) {
		// True when the second argument is at least the first.
		return wideness >= width;
	}

	public static float getAspectRatio(Canvas2 canvas) {
		// Long side over short side, so at least 1 for positive sizes: 1920x1080 gives about 1.78.
		return (float)Math.max(canvas.getWidth(), canvas.getHeight()) / (float)Math.min(canvas.getWidth(), canvas.getHeight());
	}
	
	public static float getRatio(float a, float b) {
		// Rounds both values first: 10.4 and 4.6 give 10 / 5 = 2.
		return (float)Math.max(Math.round(a), Math.round(b)) / (float)Math.min(Math.round(a), Math.round(b));
	}

	public static float scaledMinSide(Canvas2 canvas, float factor) {
		return Math.min(canvas.getWidth(), canvas.getHeight()) * factor;
	}

	public static float scaledMinRounded(float a, float b, float factor) {
		return Math.min(Math.round(a), Math.round(b)) * factor;
	}

	/**
	 * An enabled flag steps the alpha down toward 0 and a disabled one steps it up toward 1, with
	 * both ends clamped: step 0.1 from 0.05 gives 0.
	 */
	public static float stepAlpha(boolean enabled, float stepFactor, float currentAlpha) {
		float localAlpha = currentAlpha;

		if (enabled) {
			if (localAlpha > 0) {
				localAlpha -= stepFactor;

				if (localAlpha < 0) {
					localAlpha = 0;
				}
			}
		} 
		else {
			if (localAlpha < 1.0f) {
				localAlpha += stepFactor;

				if (localAlpha > 1.0f) {
					localAlpha = 1.0f;
				}
			}
		}

		return localAlpha;
	}
}
