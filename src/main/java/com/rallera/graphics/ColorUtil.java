/*
 * Builds packed 32-bit color ints with alpha in the top byte, then red, green and blue; rgb forces
 * alpha to 255, and both the named constants and hsvToRgb go through it.
 */
package com.rallera.graphics;

public class ColorUtil {
	
	public final static int BLACK = rgb(0, 0, 0);
	public final static int GREEN = rgb(38, 196, 39);
	public final static int GRAY = rgb(100, 100, 100);
	public final static int YELLOW = rgb(252, 218, 44);
	public final static int WHITE = rgb(255, 255, 255);

	// h, s and v range from 0 to 1
	public static int hsvToRgb(float h, float s, float v)
	{
		int i;
		int result = 0;
		float f, p, q, t;
		
		// i picks one of six hue sectors and f is the position inside it; e.g. h=0.25, s=v=1 gives
		// i=1 and f=0.5, so (q, v, p) = (0.5, 1, 0) becomes rgb(127, 255, 0). h=1 gives i=6, which
		// no case matches, so the result stays 0.
		i = (int)(h * 6.0f);
	    f = h * 6.0f - i;
	    p = v * (1.0f - s);
	    q = v * (1.0f - f * s);
	    t = v * (1.0f - (1.0f - f) * s);
	    switch( i ) {
	    case 0: result = rgbFromFloats(v, t, p);
	        break;
	    case 1: result = rgbFromFloats(q, v, p);
	        break;
	    case 2: result = rgbFromFloats(p, v, t);
	        break;
	    case 3: result = rgbFromFloats(p, q, v);
	        break;
	    case 4: result = rgbFromFloats(t, p, v);
	        break;
	    case 5: result = rgbFromFloats(v, p, q);
	        break;
	    }
	    return result;
	}
	  
	public static int rgb(int red, int green, int blue) {
		// Components are shifted without masking, so each must be 0 to 255 or it spills into its
		// neighbor.
		return 0xFF000000 | red << 16 | green << 8 | blue ;
	}

	public static int argb(int red, int green, int blue, int alpha) {
		return alpha << 24 | red << 16 | green << 8 | blue ;
	}

	public static int rgbFromFloats(float red, float green, float blue) {
		// Multiplying by 255 and casting truncates, so 0.5 becomes 127, not 128.
		return rgb((int)(red * 255), (int)(green * 255), (int)(blue * 255));
	}
}
