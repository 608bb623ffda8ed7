/*
 * Bus subscriber that opens the media store picker when an ImageRequest is posted.
 */
package com.rallera.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;

/**
 * Opens another app's picker for a photo; the activity receives the pick as request
 * REQUEST_PICK_IMAGE.
 */
public class ImagePicker {
    public static final int REQUEST_PICK_IMAGE = 200;

    private final Activity activity;

    @Inject
    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    @Subscribe
    public void pickImage(ImageRequest request) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick comes back through QuickActivity.onActivityResult, which opens the returned
        // data address only if the result is OK and the data is not null.
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }
}
