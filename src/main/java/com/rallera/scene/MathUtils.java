/*
 * Static helpers that scale by canvas size, compute aspect ratios from rounded sides, and step a
 * 0..1 value toward either bound with clamping.
 */
package com.rallera.scene;

import com.rallera.graphics.DrawCanvas;

/**
 * A set of common functions for handling position and scaling operations.
 */
public class MathUtils {
    public static float snapMultiply(float pFactor1, float pFactor2, float scalar) {
        // Example: (3.6, 2.4, 10) rounds to 4 and 2, takes the smaller, and returns 20.
        return Math.min(Math.round(pFactor1), Math.round(pFactor2)) * scalar;
    }

    public static float scaleMinSide(DrawCanvas screen, float dp) {
        // Example: 0.1 on a 1080x1920 canvas gives 108.
        return dp * Math.min(screen.getWidth(), screen.getHeight());
    }

    /**
     * Steps a value toward 0 (decreasing) or 1 by the given amount, clamping at the bound.
     */
    public static float approach(boolean decreasing, float pStep, float pCurrent) {
        // Example: decreasing by 0.3 from 0.2 gives 0.0, and increasing 0.9 by 0.3 gives 1.0. A
        // value already at or past the target bound is returned unchanged.
        if(decreasing) {
            if(pCurrent > 0.0f) {
                return (pCurrent - pStep) < 0.0f ? 0.0f : pCurrent - pStep;
            }
        } else {
            if(pCurrent < 1.0f) {
                return (pCurrent + pStep) > 1.0f ? 1.0f : pCurrent + pStep;
            }
        }
        return pCurrent;
    }

    public static boolean isAtLeast(float a, float b) {
        // The second argument is compared against the first.
        return b >= a;
    }

    public static boolean isTall(DrawCanvas screen) {
        return screen.getHeight() >= screen.getWidth();
    }

    public static float aspectRatio(float pFactor1, float pFactor2) {
        // Example: 1920.4 and 1080.6 round to 1920 and 1081. A side that rounds to 0 makes the
        // float division yield Infinity or NaN.
        return (float) Math.max(Math.round(pFactor1), Math.round(pFactor2)) / (float) Math.min(Math.round(pFactor1), Math.round(pFactor2));
    }

    public static float aspectRatioOf(DrawCanvas screen) {
        return (float) Math.max(screen.getWidth(), screen.getHeight()) / (float) Math.min(screen.getWidth(), screen.getHeight());
    }
}
