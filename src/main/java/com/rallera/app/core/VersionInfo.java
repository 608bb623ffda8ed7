/*
 * Reports the app version as the version name followed by the version code in parentheses, such as
 * "2.1 (21)", read from the package manager for the activity's own package.
 */
package com.rallera.app.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import javax.inject.Inject;

public class VersionInfo implements VersionProvider {
	
	private Activity activity;
	
	@Inject
	public VersionInfo(Activity act){
		activity = act;
	}
	
	@Override
	public String getVersion() {
		String version = "?";
		try {
			final String pkg = activity.getPackageName();
			version = activity.getPackageManager().getPackageInfo(pkg, 0).versionName + " ("
					+ activity.getPackageManager().getPackageInfo(pkg, 0).versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			// keep "?" as the version
		}
		return version;
	}

}
