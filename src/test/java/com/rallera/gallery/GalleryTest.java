/*
 * Robolectric tests of GalleryLoader and GalleryGrid with native graphics, so that bitmaps have
 * real pixels and real sizes. Each test gets a fresh activity and loader from setUp. Photos are
 * written as JPEG files in the cache folder, loaded through the loader's asynchronous path and
 * checked by their size. The grid test fills the emulated media store, then checks where the cells
 * land after one screen-size event and one update.
 */
package com.rallera.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.common.eventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.ScreenMetrics;
import com.rallera.quick.editor.ThemeStyle;
import com.rallera.quick.gallery.GalleryGrid;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The rules the photo jobs rest on: the loader sizes a photo to the screen, and the grid lays the
 * device's photos out in pages of two, then three, columns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private Activity activity;
    private GalleryLoader loader;
    private RecyclableBitmap loaded;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ImageLoader singleton is set up before the GalleryLoader is built, in the same order
        // as QuickActivity.onCreate.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        loader = new GalleryLoader(activity);
    }

    private String photo(int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), width + "x" + height + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return "file://" + file.getPath();
    }

    private RecyclableBitmap load(String path, int maxWidth, int minHeight) throws InterruptedException {
        loaded = null;
        // The callback stores whatever bitmap the loader delivers, and the loop below waits for
        // it.
        loader.loadTile(path, new EventBus(), maxWidth, minHeight, (bitmap, zoom, render) -> loaded = bitmap);
        // The loop runs up to 100 times, about 2 seconds in all. Each pass sleeps so the
        // background decode can finish, then idles the main looper so a result posted there is
        // delivered. If nothing arrives, the assertion fails.
        for (int i = 0; i < 100 && loaded == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(loaded);
        return loaded;
    }

    @Test
    public void photosAreSizedToTheScreen() throws Exception {
        // The scale is min(540/1600, 960/800) = 0.3375, which gives 540×270.
        RecyclableBitmap wide = load(photo(1600, 800), 540, 960);
        assertEquals(540, wide.getWidth());
        assertEquals(270, wide.getHeight());

        // The scale is min(540/300, 960/600) = min(1.8, 1.6) = 1.6, which gives 480×960; here the
        // height limits the size.
        RecyclableBitmap tall = load(photo(300, 600), 540, 960);
        assertEquals(480, tall.getWidth());
        assertEquals(960, tall.getHeight());

        // Small photos are scaled up as well: 200×100 takes the factor 2.7 and becomes 540 wide.
        RecyclableBitmap small = load(photo(200, 100), 540, 960);
        assertEquals(540, small.getWidth());

        // Passing -1 for both limits leaves the photo at its full size.
        RecyclableBitmap full = load(photo(1600, 800), -1, -1);
        assertEquals(1600, full.getWidth());
    }

    @Test
    public void gridShowsTenLargeThumbnailsThenSmallerOnes() {
        // Inserts twelve media store rows that have a name and type but no image data.
        for (int i = 0; i < 12; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "p" + i + ".jpg");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        EventBus bus = new EventBus();
        // Only the activity, bus, theme, graphics, metrics and loader are given; the other getters
        // of this ConfigModule return null.
        ConfigModule config = new ConfigModule(activity, bus, new ThemeStyle(), new GraphicsFactory(activity),
                new ScreenMetrics(activity), loader, null, null, null, null, null, null);
        GalleryGrid grid = new GalleryGrid(config);
        grid.onScreenChange(new Navigation(NavigationType.SCREEN_SIZE, new Vec2(540, 960)));
        // One update call is made after the size event, before the cells are checked.
        grid.update(16);

        List<Element2> cells = grid.getChildren();
        assertEquals(12, cells.size());
        // Cell 9 is the last of the first ten, which sit in two columns: it is 540/2 = 270 wide,
        // in the right column at x 270, and in row 9/2 = 4 at y 4×270.
        assertEquals(270, cells.get(9).getSize().getX(), 0.01f);
        assertEquals(270, cells.get(9).getOffsetX(), 0.01f);
        assertEquals(4 * 270, cells.get(9).getOffsetY(), 0.01f);
        // Cells 10 and 11 sit in three columns, each 540/3 = 180 wide. They start on row 5, below
        // five rows of 270, and cell 11 is the second in that row, at x 180.
        assertEquals(180, cells.get(11).getSize().getX(), 0.01f);
        assertEquals(180, cells.get(11).getOffsetX(), 0.01f);
        assertEquals(5 * 270, cells.get(11).getOffsetY(), 0.01f);
    }
}
