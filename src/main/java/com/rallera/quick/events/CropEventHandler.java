/*
 * Handles a posted CropOptions by recording a "Crop" screen view and then starting a crop of the
 * image URI stored on the activity. The result is written to a new file in the cache directory.
 */
package com.rallera.quick.events;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.eventbus.Subscribe;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;
import com.rallera.quick.markers.Marker;
import com.soundcloud.android.crop.b;

import injection.annotation.ConstructorMarker;

import java.io.File;
import java.util.UUID;

public class CropEventHandler implements Marker
  {
  private Activity activity;

  @ConstructorMarker
  public CropEventHandler (Activity activity)
    {
    this.activity = activity;
    }

  @Subscribe
  public void handleCrop (CropOptions options)
    {
    // Analytics failures, including a failed cast or tracker lookup, are only logged, so the crop
    // still starts.
    try
      {
      Tracker t = ((QuickActivity) activity).getTracker(TrackerId.APP_TRACKER);
      t.setScreenName("Crop");
      t.send(new HitBuilders.AppViewBuilder().build());
      }
    catch (Exception e)
      {
      Log.e("Error logging to Google Analytics", e.getMessage(), e);
      }

    // A random UUID gives every crop its own output file, so earlier results are not overwritten.
    Uri output = Uri.fromFile(new File(activity.getCacheDir(), "cropped-" + UUID.randomUUID()));

    b crop = new b(((QuickActivity) activity).getImageUri()).a(output).a(options.isSquare());
    if (options.isFlipped())
      {
      crop.a();
      }
    if (options.isOutline())
      {
      crop.b();
      }

    crop.a(activity);
    }
  }
