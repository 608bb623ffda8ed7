/*
 * Implements Preferences over one SharedPreferences file named after the package with a "-prefs"
 * suffix. Each call opens that file through the stored activity, and each write commits
 * synchronously before it returns.
 */
package com.rallera.app.core;

import android.app.Activity;
import android.content.SharedPreferences;
import javax.inject.Inject;

public class SharedPrefsStore implements Preferences {
	
	private String prefsName;
	private Activity activity;
	
	@Inject
	public SharedPrefsStore(Activity act){
		this.activity = act;
		// For example, the package com.example.app gives the file name com.example.app-prefs.
		prefsName = activity.getPackageName() + "-prefs";
	}
	
	@Override
	public void putBoolean(String key, boolean value) {
		SharedPreferences settings = activity.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	@Override
	public void putInt(String key, int value) {
		SharedPreferences settings = activity.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	@Override
	public int getInt(String key) {
		SharedPreferences settings = activity.getSharedPreferences(prefsName, 0);
		// A missing key reads as 0 here and as false in getBoolean, so an unset value looks the
		// same as a stored default.
		return settings.getInt(key, 0);
	}
	
	@Override
	public boolean getBoolean(String key) {
		SharedPreferences settings = activity.getSharedPreferences(prefsName, 0);
		return settings.getBoolean(key, false);
	}
	
}
