/*
 * Scan-completion listener with an empty body, used by GalleryLoader.scanMedia on releases before
 * KitKat.
 */
package com.rallera.gallery;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
	@Override
	public void onScanCompleted(String path, Uri uri) {

	}
}
