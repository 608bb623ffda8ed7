/*
 * Builds packed 32-bit colour ints with alpha in the top byte, then red, green and blue, and names
 * a few constant colours. hsvToColor turns hue, saturation and value into such an int through
 * rgbFromFloats and rgb.
 */
package com.rallera.graphics;

public class ColorUtils {
    public static final int WHITE = rgb(255, 255, 255);

    public static final int BLACK = rgb(0, 0, 0);

    public static final int GRAY = rgb(100, 100, 100);

    public static final int GOLD = rgb(255, 244, 43);

    public static final int GREEN = rgb(38, 196, 39);

    public static final int YELLOW = rgb(255, 255, 0);

    public static int rgb(int red, int green, int blue) {
        // Alpha is always 0xFF: rgb(1, 2, 3) gives 0xFF010203. Components outside 0 to 255 spill
        // into neighbouring bytes.
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    public static int argb(int red, int green, int blue, int alpha) {
        // Alpha comes last in the argument list but goes into the top byte.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static int hsvToColor(float h, float s, float v) {
        // Hue goes from 0 to under 1, split into six sectors; h = 1.0 gives sector 6, which no
        // case handles, so the method returns 0.
        int hi = (int) (h * 6);
        float f = h * 6 - hi;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);

        // @formatter:off
        switch (hi) {
            // Example: h = 0.5, s = 1, v = 1 gives hi = 3 and f = 0, so p = 0 and q = 1, and case
            // 3 returns rgbFromFloats(0, 1, 1), which is 0xFF00FFFF.
            case 0:
                return rgbFromFloats(v, t, p);
            case 1:
                return rgbFromFloats(q, v, p);
            case 2:
                return rgbFromFloats(p, v, t);
            case 3:
                return rgbFromFloats(p, q, v);
            case 4:
                return rgbFromFloats(t, p, v);
            case 5:
                return rgbFromFloats(v, p, q);
        }
        // @formatter:on

        return 0;
    }

    public static int rgbFromFloats(float red, float green, float blue) {
        // Channels run from 0 to 1 and are scaled by truncating: 0.5 becomes 127.
        return rgb((int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

}
