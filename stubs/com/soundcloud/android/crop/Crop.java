package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the image-crop library: it starts CropImageActivity for a result, which crops the
 * source image into the destination and answers through the caller's onActivityResult.
 */
public class Crop {
    public static final int REQUEST_CROP = 6709;
    static final String EXTRA_SQUARE = "square";
    static final String EXTRA_FLIP = "flip";
    static final String EXTRA_OUTLINE = "outline";

    private final Intent intent = new Intent();

    private Crop(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * Takes a flag, where the library's asSquare() takes none and sets a 1:1 aspect.
     */
    public Crop asSquare(boolean square) {
        intent.putExtra(EXTRA_SQUARE, square);
        return this;
    }

    /**
     * The library has no flip or outline option.
     */
    public Crop flip() {
        intent.putExtra(EXTRA_FLIP, true);
        return this;
    }

    public Crop outline() {
        intent.putExtra(EXTRA_OUTLINE, true);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
