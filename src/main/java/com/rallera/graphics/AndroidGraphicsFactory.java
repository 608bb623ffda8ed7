/*
 * Creates the Android-backed versions of the package's drawing types (paints, bitmaps, canvases,
 * typefaces, regions and paths), each wrapping the matching android.graphics object. Bitmaps and
 * typefaces are read from the injected activity's assets, so that activity must be set before any
 * load. Canvases and scaled copies work on the Bitmap inside a BitmapImage, so every Image passed
 * in must be a BitmapImage.
 */
package com.rallera.graphics;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.Typeface;

import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@Singleton
public class AndroidGraphicsFactory implements GraphicsFactory {

    /**
     * Static, so one cache serves every instance for the life of the process, keyed only by asset
     * path; entries are never removed.
     */
    private static Map<String, Typeface> typefaceCache;

    private Activity activity;

    static {
        typefaceCache = new HashMap<>();
    }

    @Inject
    public AndroidGraphicsFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Paint2 createPaint() {
        // Linear text scaling and bitmap filtering are on by default for every paint handed out
        // here.
        return new AndroidPaint(new android.graphics.Paint(android.graphics.Paint.LINEAR_TEXT_FLAG
                | android.graphics.Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public Image loadBitmap(FontSource source, String filename) throws IOException {
        AssetManager mgr = activity.getResources().getAssets();
        // The try-with-resources closes the asset stream even if decoding throws; a missing asset
        // makes open throw IOException.
        try (InputStream stream = mgr.open(filename)) {
            return new BitmapImage(BitmapFactory.decodeStream(stream));
        }
    }

    @Override
    public Image scaleBitmap(Image bitmap, int scaleToWidth, int scaleToHeight) {
        // The last argument turns on filtering, which smooths the result when scaling.
        return new BitmapImage(
                Bitmap.createScaledBitmap(toBitmap(bitmap), scaleToWidth, scaleToHeight, true));
    }

    @Override
    public Image createBitmap(int width, int height) {
        // ARGB_8888 uses four bytes per pixel, so a 100 by 50 bitmap takes 20,000 bytes.
        return new BitmapImage(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Override
    public Canvas2 createCanvas(Image bitmap) {
        return new CanvasRenderer(new Canvas(toBitmap(bitmap)));
    }

    private Bitmap toBitmap(Image bitmap) {
        // Throws ClassCastException for any Image that is not a BitmapImage.
        return ((BitmapImage)bitmap).getBitmap();
    }

    /**
     * Typefaces are cached by asset path.
     */
    @Override
    public Typeface loadTypeface(FontSource source, String path) {
        Typeface tf;

        // The first load of a path creates and stores the typeface; later calls with the same path
        // return that same object.
        if (typefaceCache.containsKey(path)) {
            tf = typefaceCache.get(path);
        } else {
            // Wraps the asset font in its NORMAL style variant before caching it.
            tf = Typeface.create(Typeface.createFromAsset(activity.getResources().getAssets(), path),
                    Typeface.NORMAL);
            typefaceCache.put(path, tf);
        }

        return tf;
    }

    @Override
    public Region2 createRegion(int left, int top, int right, int bottom) {
        Region region = new Region(left, top, right, bottom);
        return new AndroidRegion(region);
    }

    @Override
    public Region2 createEmptyRegion() {
        // Starts with no area, for callers that set its shape later through setPath.
        Region region = new Region();
        return new AndroidRegion(region);
    }

    @Override
    public Path2 createPath() {
        return new AndroidPath();
    }
}
