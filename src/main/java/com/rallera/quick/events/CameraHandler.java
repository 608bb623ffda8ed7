/*
 * Starts the system camera when a CameraCaptureEvent arrives and points it at a new JPEG file
 * under a "Quick" folder in the public Pictures directory. The file and its URI are stored on the
 * activity, where CropEventHandler later reads the URI back. A loader is shown first and is hidden
 * here only if the file could not be made.
 */
package com.rallera.quick.events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.core.events.AnalyticsEventMessage;
import com.rallera.core.events.CameraCaptureEvent;
import com.rallera.core.events.EventType;
import com.rallera.gallery.GalleryLoader;
import com.rallera.common.Action;
import com.rallera.quick.application.QuickActivity;

import injection.annotation.ConstructorMarker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraHandler implements Action
  {
  /**
   * Passed to startActivityForResult so the capture result can be told apart from other activity
   * results.
   */
  public static final int REQUEST_IMAGE_CAPTURE = 100;

  private String          photoPath;
  private QuickActivity   activity;
  private final EventBus  eventBus;

  @ConstructorMarker
  public CameraHandler (Activity activity, EventBus eventBus)
    {
    this.activity = (QuickActivity) activity;
    this.eventBus = eventBus;
    }

  @Subscribe
  public void onCaptureRequested (CameraCaptureEvent captureEvent)
    {
    eventBus.post(new AnalyticsEventMessage(EventType.SHOW_LOADER));

    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    File f = createImageFile();
    // A null file means the folder or the file could not be created, so the camera is not launched
    // and the loader shown above is hidden.
    if (f != null)
      {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
      activity.setImageUri(Uri.fromFile(f));
      activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
      activity.setTempFile(f);
      GalleryLoader.cancelActivityLoads(activity);
      }
    else
      {
      eventBus.post(new AnalyticsEventMessage(EventType.HIDE_LOADER));
      }
    }

  private File createImageFile ()
    {
    String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

    File external = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Quick");
    if (!external.exists())
      {
      if (!external.mkdirs())
        {
        Log.d("Quick", "failed to create directory");
        return null;
        }
      }

    String imageFileName = "JPEG_" + date + "_";
    File photo;
    try
      {
      // createTempFile puts a generated number between prefix and suffix, giving names such as
      // JPEG_yyyyMMdd_HHmmss_<number>.jpg, so two captures in the same second still get separate
      // files.
      photo = File.createTempFile(imageFileName, ".jpg", external);
      }
    catch (IOException e)
      {
      Log.d("Quick", "failed to create " + imageFileName + " in " + external.getAbsolutePath());
      return null;
      }

    return photo;
    }
  }
