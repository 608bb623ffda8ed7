/*
 * Handles a CameraRequest event from the bus by creating an empty JPEG file in a "Quick" folder
 * under the public Pictures directory, then launching the system camera to write into that file. A
 * loader is shown first through a Command. It is hidden again only when no file can be made.
 * Otherwise the activity receives the image URI and the temp file, and it gets the capture result
 * under REQUEST_IMAGE_CAPTURE.
 */
package com.rallera.quick.events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import javax.inject.Inject;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.ui.event.Command;
import com.rallera.ui.event.KeyboardState;
import com.rallera.ui.event.CameraRequest;
import com.rallera.quick.application.QuickActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraRequestHandler {
    private final EventBus bus;
    private QuickActivity activity;
    private String photoPath;

    /**
     * Request code passed to startActivityForResult, so the activity can tell the capture result
     * apart when it returns.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 100;

    @Inject
    public CameraRequestHandler(
            Activity _activity,
            EventBus bus
    ){
        this.activity = (QuickActivity)_activity;
        this.bus = bus;
    }

    /**
     * Returns null and logs the reason when the directory cannot be made or the file cannot be
     * created, so callers must check for null.
     */
    private File createImageFile() {
        File dir = new File(
                android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES
                ),
                "Quick"
        );

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("Quick", "failed to create directory");
                return null;
            }
        }

        // The prefix is "JPEG_" plus the timestamp plus "_", and createTempFile appends random
        // characters and ".jpg", so two requests in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    dir      /* directory */
            );
        } catch (IOException e) {
            Log.d("Quick", "failed to create " + imageFileName + " in " + dir.getAbsolutePath());
            return null;
        }

        return image;
    }

    @Subscribe
    public void requestCamera(CameraRequest event) {
        bus.post(new Command(KeyboardState.SHOW_LOADER));
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = createImageFile();
        if (photoFile != null) {
            // EXTRA_OUTPUT tells the camera app to write the full image into this file instead of
            // returning a thumbnail.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            activity.setImageUri(Uri.fromFile(photoFile));
            activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            activity.setTempFile(photoFile);
        } else {
            // Without a file the camera is never launched, so the loader shown at the start is
            // hidden here.
            bus.post(new Command(KeyboardState.HIDE_LOADER));
        }
    }
}
