/*
 * Creates the bitmaps, canvases, paints, regions and typefaces the package draws with, using the
 * injected Activity to reach app assets. Bitmaps come back wrapped in RecyclableBitmap, and
 * createCanvas binds a DrawCanvas to one bitmap's pixels. Typefaces are kept in a static map keyed
 * by asset path.
 */
package com.rallera.graphics;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.inject.Inject;

@Singleton
public class GraphicsFactory {
	
	private Activity activity;
	/**
	 * Static, so it is shared by every instance and keyed by path alone.
	 */
	private static Map<String, Typeface> typefaceCache = new ArrayMap<String, Typeface>();
	
    @Inject
    public GraphicsFactory(Activity activity) {
    	this.activity = activity;
    }

    private Bitmap getBitmap(RecyclableBitmap bitmap) {
		return bitmap.getBitmap();
	}

	public Region createRegion(int left, int top, int right, int bottom) {
		return new Region(left, top, right, bottom);
	}

	public RecyclableBitmap createBitmap(int width, int height) {
		// ARGB_8888 uses four bytes per pixel and gives a mutable bitmap that createCanvas can
		// draw on.
		return new RecyclableBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	public RecyclableBitmap scaleBitmap(RecyclableBitmap bitmap, int width, int height) {
		Bitmap inputBitmap = getBitmap(bitmap);
		// The filter flag smooths the scaling; the result is a new bitmap and the input is left as
		// it was.
		return new RecyclableBitmap(Bitmap.createScaledBitmap(inputBitmap, width, height, true));
	}

	public RecyclableBitmap loadBitmap(SourceType sourceType, String path) throws IOException {
		AssetManager assetManager = activity.getResources().getAssets();
		// Try-with-resources closes the stream even if decoding throws; decodeStream returns null
		// for data it cannot decode, and the wrapper then reports itself recycled.
		try (InputStream stream = assetManager.open(path)) {
			return new RecyclableBitmap(BitmapFactory.decodeStream(stream));
		}
	}

	public DrawCanvas createCanvas(RecyclableBitmap bitmap) {
		Bitmap inputBitmap = bitmap.getBitmap();
		// A Canvas needs a mutable bitmap, which bitmaps from createBitmap are.
		Canvas initialCanvas = new Canvas(inputBitmap);
		return new DrawCanvas(initialCanvas);
	}
	
	public PaintWrapper createPaint() {
		return new PaintWrapper(new Paint(Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG));
	}

	public Region createEmptyRegion() {
		return new Region();
	}

	public Typeface loadTypeface(SourceType sourceType, String path) {
		Typeface typeface;
		if (!typefaceCache.containsKey(path)) {
			// The first request for a path loads it from assets; later calls return the cached
			// instance.
			typeface = Typeface.createFromAsset(activity.getResources().getAssets(),  path);    
			typeface = Typeface.create(typeface, Typeface.NORMAL);
			typefaceCache.put(path, typeface);
		} else {
			typeface = typefaceCache.get(path);
		}
		return typeface;
	}
}
