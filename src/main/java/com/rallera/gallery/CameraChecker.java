/*
 * Reports camera hardware through the injected Activity's PackageManager: isReady is true when the
 * device declares FEATURE_CAMERA, and isFailed is true when it declares FEATURE_CAMERA_FRONT.
 */
package com.rallera.gallery;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.rallera.core.util.LoadState;
import javax.inject.Inject;

public class CameraChecker implements LoadState{
	private Activity activity;

	@Inject
	public CameraChecker(Activity activity) {
		this.activity = activity;
	}
	@Override public boolean isReady() {
		return this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override public boolean isFailed() {
		return this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
}
