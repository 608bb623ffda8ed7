/*
 * Reads and writes int and boolean values in one private preferences file named after the
 * activity's package. Every call fetches that file from the activity again.
 */
package com.rallera.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import javax.inject.Inject;

public class PrefsHelper {
    private String prefsName;
    private Activity activity;

    @Inject
    public PrefsHelper(Activity activity) {
        this.activity = activity;
        // For package a.b the file is named a.b-prefs.
        prefsName = activity.getPackageName() + "-prefs";
    }

    public int getInt(String name) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A key never written reads as 0.
        return prefs.getInt(name, 0);
    }

    public void putInt(String name, int value) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(name, value);
        // apply updates the in-memory values at once and writes them to disk in the background.
        edit.apply();
    }

    public void putBoolean(String name, boolean value) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(name, value);
        edit.apply();
    }

    public boolean getBoolean(String name) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A key never written reads as false.
        return prefs.getBoolean(name, false);
    }
}
