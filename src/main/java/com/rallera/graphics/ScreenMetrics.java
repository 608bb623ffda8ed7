/*
 * Reads display metrics from the injected Activity; getDensity converts 1 dp to pixels, giving the
 * density factor, e.g. 2.0 at 320 dpi.
 */
package com.rallera.graphics;

import android.app.Activity;
import android.util.TypedValue;

import com.google.inject.Singleton;

import javax.inject.Inject;

@Singleton
public class ScreenMetrics {
	
	private Activity activity;

	@Inject
	public ScreenMetrics(Activity activity) {
		this.activity = activity;
	}
	
	public float getDensity() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
	}
	
	public int getScreenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;  
	}

	public int getScreenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;  
	}
}
