/*
 * Builds a version label from the package manager's record for the activity's own package, and
 * holds an optional override string set by callers.
 */
package com.rallera.core.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import javax.inject.Inject;

public class VersionInfo {
    private Activity activity;
    private String override;

    @Inject
    public VersionInfo(Activity activity) {
        this.activity = activity;
    }

    public String getVersionText() {
        String text = "?";
        try {
            String packageName = activity.getPackageName();
            // A versionName X and versionCode N give "X (N)"; if the package is not found, the
            // text stays "?".
            text = activity.getPackageManager().getPackageInfo(packageName, 0).versionName + " (" + activity.getPackageManager().getPackageInfo(packageName, 0).versionCode + ")";
        }
        catch (PackageManager.NameNotFoundException ex) {}

        return text;
    }

    public void setOverride(String override) {
        this.override = override;
    }

    public String getOverride() {
        return override;
    }
}
