/*
 * Loads images for the gallery: it lists device photos from MediaStore, renders SVG assets into
 * bitmaps, and saves bitmaps as JPEG files that scanMedia can register. loadTileCached starts an
 * asynchronous Universal Image Loader request, and HighResLoadListener takes the result. When a
 * full-resolution load runs out of memory, that listener retries at screen size through
 * LowResLoadListener. Both listeners read this object's activity and show its shared toast when a
 * load fails.
 */
package com.rallera.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.inject.Singleton;
import com.rallera.core.callback.TileCallback;
import com.rallera.core.util.AssetLoader;
import com.rallera.graphics.RecyclableBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import com.google.common.eventbus.EventBus;
import javax.inject.Inject;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

@Singleton
public class GalleryLoader implements AssetLoader {
	/**
	 * Made once in the constructor and shown by both load listeners, so repeated failures reuse
	 * one Toast.
	 */
	Toast toast;
	final Activity activity;

	@Inject
	public GalleryLoader(final Activity activity) {
		this.activity = activity;
		toast = Toast.makeText(activity, "UNABLE TO LOAD PHOTO", Toast.LENGTH_SHORT);
	}

	public static Uri saveBitmap(final Bitmap bmp, final String folderName) {
		// Saves into a subfolder of the public Pictures directory. Returns null if that folder
		// cannot be made or the file cannot be written.
		File outdir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
		if (!outdir.exists()) {
			if (!outdir.mkdirs()) {
				Log.d("SAVE", "failed to create directory");
				return null;
			}
		}
		// The seconds-precision timestamp alone can repeat, so createTempFile below adds its own
		// unique part between this prefix and ".jpg".
		String filename = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
		File image = null;

		try {
			image = File.createTempFile(filename, ".jpg", outdir);

			FileOutputStream out = null;

			try {
				out = new FileOutputStream(image.getAbsoluteFile());
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				Log.d("SAVE", "unable to create file");
				image.delete();
				image = null;
			} finally {
				// errors while closing are ignored
				try {
					// If the FileOutputStream constructor threw, out is still null here; the
					// NullPointerException is caught by the Throwable handler.
					out.close();
				} catch (Throwable e) {}
			}
		} catch (IOException e) {
			Log.d("SAVE", "failed to create " + filename + " in " + outdir.getAbsolutePath());
		}
		if (image == null) {
			return null;
		}
		return Uri.parse("file://" + image.getAbsolutePath());
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * Scan the media for new files.
	 *
	 * @param fileUri return Uri in save image
	 */
	public static void scanMedia(Uri fileUri, Context ctx) {
		// From KitKat on, a scan-file broadcast is sent; older releases use MediaScannerConnection
		// with the empty MediaScanCallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(fileUri);
			ctx.sendBroadcast(intent);
		} else {
			MediaScannerConnection.scanFile(ctx, new String[]{fileUri.getPath()}, null, new MediaScanCallback());
		}
	}

	@Override
	public RecyclableBitmap createTile(String assetName, float w, float h) {
		SVG svg = null;
		try {
			svg = SVGParser.getSVGFromAsset(activity.getAssets(), assetName);
			// Height follows the height-to-width ratio of svg.getLimits(), scaled to w; the h argument is
			// not read. A ratio of 0.5 with w=300 gives a height of 150. Returns null on IOException.
			final float height = (svg.getLimits().height() / svg.getLimits().width()) * w;
			Bitmap bitmap = Bitmap.createBitmap(Math.round(w), Math.round(height), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			RectF dst = new RectF(0, 0, w, height);
			final Picture picture = svg.getPicture();
			canvas.drawPicture(picture, dst);
			return new RecyclableBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> listPhotos(int limit) {
		List<String> photos = new ArrayList<>();
		String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
		ContentResolver resolver = activity.getContentResolver();
		// At most limit images, newest first.
		Cursor images = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC" + " LIMIT " + limit);
		if (images != null) {
			int index = images.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			// Rows are read last to first and the list is then reversed, so the result keeps
			// cursor order: rows A, B, C are added as C, B, A and returned as A, B, C.
			if (images.moveToLast()) {
				do {
					photos.add("file://" + images.getString(index));
				} while (images.moveToPrevious());
			}
			images.close();
		}
		Collections.reverse(photos);
		return photos;
	}

	@Override
	public void loadTile(String assetName, EventBus eventBus, int maxWidth, int minHeight, final TileCallback listener) {
		loadTileCached(assetName, eventBus, maxWidth, minHeight, false, listener);
	}

	@Override
	public void loadTileCached(final String assetName, final EventBus eventBus, final int maxWidth, final int minHeight, final boolean large, final TileCallback listener) {
		// Before each request the memory cache is cleared and the loader's running tasks are
		// stopped. Together with the no-cache options, every call decodes the image again.
		System.gc();
		Log.d("Gallery Loader", "Load Image: " + assetName);
		ImageSize size = new ImageSize(maxWidth, minHeight);
		final DisplayImageOptions tileOptions = new Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.build();
		final DisplayImageOptions options = new Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.cacheOnDisk(false)
				.cacheInMemory(false)
				.build();

		// Used only if the high-resolution load fails with OUT_OF_MEMORY while maxWidth is -1.
		final SimpleImageLoadingListener lowResListener = new LowResLoadListener(this, listener, assetName, large, eventBus);

		final SimpleImageLoadingListener loadListener =
				new HighResLoadListener(this, assetName, maxWidth, minHeight, eventBus, listener, large, tileOptions, lowResListener);
		getImageLoader().clearMemoryCache();
		getImageLoader().stop();
		// A maxWidth of -1 requests full resolution: the file is decoded for bounds only, with no
		// pixels, and its own width and height become the target size.
		if (maxWidth != -1) {
			getImageLoader().loadImage(assetName, size, tileOptions, loadListener);
		} else {
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(assetName.replace("file://", ""), boundsOptions);
			final int h = boundsOptions.outHeight;
			final int w = boundsOptions.outWidth;
			size = new ImageSize(w, h);
			getImageLoader().loadImage(assetName, size, options, loadListener);
		}

	}
}
