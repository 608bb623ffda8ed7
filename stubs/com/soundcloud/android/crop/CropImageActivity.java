package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image-crop library's crop screen. Without a user to drag the frame it crops
 * at once: the centred square when asked, else the whole image; mirrored when asked to flip;
 * with a frame drawn round it when asked for an outline. The JPEG goes to the destination.
 */
public class CropImageActivity extends Activity {
    static final String TAG = "CropStandIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri destination = Crop.getOutput(request);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            Bitmap cropped = crop(source, request.getBooleanExtra(Crop.EXTRA_SQUARE, false),
                    request.getBooleanExtra(Crop.EXTRA_FLIP, false),
                    request.getBooleanExtra(Crop.EXTRA_OUTLINE, false));
            try (OutputStream out = "file".equals(destination.getScheme())
                    ? new FileOutputStream(destination.getPath()) : getContentResolver().openOutputStream(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            Log.i(TAG, "cropped " + request.getData() + " to " + destination + " ("
                    + cropped.getWidth() + "x" + cropped.getHeight() + ")");
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "crop failed", e);
            // Failures give RESULT_CANCELED with no error extra, where the library answers
            // Crop.RESULT_ERROR carrying the exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap source, boolean square, boolean flip, boolean outline) {
        int width = source.getWidth();
        int height = source.getHeight();
        int side = Math.min(width, height);
        int cropWidth = square ? side : width;
        int cropHeight = square ? side : height;
        Matrix matrix = new Matrix();
        if (flip) {
            matrix.setScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, matrix, false).copy(Bitmap.Config.ARGB_8888, true);
        if (outline) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2, side / 50f));
            new Canvas(result).drawRect(0, 0, cropWidth, cropHeight, paint);
        }
        return result;
    }
}
