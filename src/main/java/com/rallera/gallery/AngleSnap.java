/*
 * Snaps rotation angles to multiples of 90 degrees and positions to the center of a bounds
 * rectangle, each within a caller-given threshold. The public width and height methods share
 * snapToAxis and pass it only the matching dimension of bounds, never snap points. The angle
 * methods share computeSnapAngle, which returns -1 when no snap applies.
 */
package com.rallera.gallery;

import android.graphics.Rect;

import java.util.List;

public final class AngleSnap {
	private AngleSnap() {}

	public static float snapAngle(float currentAngle, float threshold) {
		return computeSnapAngle(currentAngle, threshold);
	}

	/**
	 * Snap points are checked in list order, and the first one within threshold on either side
	 * wins, not the nearest. Otherwise dimension / 2 uses integer division, so a width of 101
	 * gives a center of 50, and a position within threshold of it becomes the center.
	 */
	private static float snapToAxis(float currentPos, int dimension, List<Float> snapPoints, float threshold) {

		// we want to snap to the closest axis.
		float result = currentPos;
		if (snapPoints != null) {
			for (Float point : snapPoints) {
				if (currentPos <= point) {
					if (currentPos >= point - threshold)
						return point;
				} else if (currentPos <= point + threshold) {
					return point;
				}
			}
		}
		float canvasCenterX = dimension / 2;
		if (currentPos <= canvasCenterX) {
			if (currentPos >= canvasCenterX - threshold)
				result = canvasCenterX;
		} else if (currentPos > canvasCenterX) {
			if (currentPos <= canvasCenterX + threshold)
				result = canvasCenterX;
		}
		return result;
	}

	/**
	 * True only when snapping moves the position: width 200, threshold 10, position 95 snaps to
	 * 100 and gives true, while 100 or 120 gives false.
	 */
	public static boolean canSnapWidth(float currentPos, Rect bounds, List layers, float threshold) {

		float absX;
		absX = snapToAxis(currentPos, bounds.width(), null, threshold);
		return absX != currentPos;

	}

	public static boolean hasSnapAngle(float currentAngle, float threshold) {
		float s = computeSnapAngle(currentAngle, threshold);
		return (s != currentAngle && s != -1);
	}

	public static boolean canSnapHeight(float currentPos, Rect bounds, List layers, float threshold) {
		float absY;
		absY = snapToAxis(currentPos, bounds.height(), null, threshold);
		return absY != currentPos;

	}

	/**
	 * Returns -1 for exact multiples of 90 and for angles farther than threshold from one; -1
	 * can't clash, since real results are multiples of 90. Threshold 5: 88 gives 88 % 90 = 88 >=
	 * 85, then 90 - 88 + 88 = 90; -3 becomes 3 with isPositive false, then -3 + 3 = 0.
	 */
	private static float computeSnapAngle(float currentAngle, float threshold) {
		float snapAngle = currentAngle % 90;
		boolean isPositive = true;
		if (snapAngle < 0) {
			isPositive = false;
			snapAngle *= -1;
		}
		if (snapAngle == 0)
			return -1;
		if (!(snapAngle <= threshold || snapAngle >= 90 - threshold))
			return -1;
		if (snapAngle <= 90 / 2) {
			return isPositive ? currentAngle - snapAngle : currentAngle + snapAngle;
		} else
			return isPositive ? 90 - snapAngle + currentAngle : currentAngle - (90 - snapAngle);
	}

	public static float snapToHeight(float currentPos, Rect bounds, List layers, float threshold) {
		float absY;
		absY = snapToAxis(currentPos, bounds.height(), null, threshold);

		return absY;
	}

	public static float snapToWidth(float currentPos, Rect bounds, List layers, float threshold) {
		float absX;
		absX = snapToAxis(currentPos, bounds.width(), null, threshold);
		return absX;
	}
}
