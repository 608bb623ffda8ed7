/*
 * Drives the app on a 540 by 960 pixel screen through the ways a photo reaches the editor: a
 * thumbnail in the start screen's grid, the camera, the gallery picker, and the editor menu's new
 * and crop items. Each test builds a fresh Device from StartScreenTest, acts by tapping screen
 * coordinates and waiting out animations, then checks the rendered frame by counting or boxing
 * pixels near a colour. ResultJobsTest reuses openFirstPhoto and repeats the arrow tap of
 * openMenu, so moving a button means changing coordinates in both files.
 */
package com.rallera.quick.application;

import static com.rallera.quick.application.StartScreenTest.BLUE;
import static com.rallera.quick.application.StartScreenTest.CAMERA_RED;
import static com.rallera.quick.application.StartScreenTest.GREEN;
import static com.rallera.quick.application.StartScreenTest.ORANGE;
import static com.rallera.quick.application.StartScreenTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Jobs 2 to 7: getting a photo into the editor, as a user does it on a 540 by 960 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PhotoInTest {
    /**
     * Colour of the camera answer, counted afterwards to prove the captured photo reached the
     * screen.
     */
    static final int RED = 0xffcc3333;

    /** Double-taps the text to edit it, then opens the menu with the arrow above the fonts. */
    static void openMenu(Device device) {
        device.doubleTap(270, 460);
        device.tap(270, 722);
    }

    static Device openFirstPhoto(int width, int height, int colour) throws Exception {
        Device device = StartScreenTest.device();
        device.addPhoto(width, height, colour);
        // Gives the grid time to pick up the new photo before the tap, then the editor time to
        // open after it.
        device.waitMs(800);
        // Taps near the top-left corner, where the newly added photo's thumbnail is expected.
        device.tap(135, 135);
        device.waitMs(800);
        return device;
    }

    /** The bounding box of the screen's pixels near the colour: {width, height}. */
    static int[] extent(Bitmap screen, int colour) {
        // Starts inverted so any matching pixel narrows the box; if none match, the result is
        // negative, e.g. {-540, -960} on a 540 by 960 frame.
        int left = screen.getWidth(), right = -1, top = screen.getHeight(), bottom = -1;
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (StartScreenTest.near(screen.getPixel(x, y), colour)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return new int[]{right - left + 1, bottom - top + 1};
    }

    @Test
    public void tappingAThumbnailOpensThatPhotoFittedToTheScreen() throws Exception {
        Device device = openFirstPhoto(1200, 900, BLUE);
        Bitmap screen = device.frame();
        int[] photo = extent(screen, BLUE);
        // A 1200 by 900 photo fitted to the 540 pixel width keeps its 4:3 shape: 540 * 900 / 1200
        // = 405 rows, allowed 3 pixels either way for edge blending.
        assertEquals(540, photo[0]);
        assertEquals(405, photo[1], 3);
        assertEquals("the start screen has gone", 0, count(screen, CAMERA_RED));
    }

    @Test
    public void theCameraButtonTakesAPhotoThatOpensInTheEditor() throws Exception {
        Device device = StartScreenTest.device();
        device.tap(135, 877);
        Intent capture = device.lastIntent(MediaStore.ACTION_IMAGE_CAPTURE);
        assertNotNull(capture);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Checks only that the output file's folder exists, since the camera has not written the
        // file yet.
        assertTrue(new File(output.getPath()).getParentFile().isDirectory());

        device.answerCamera(1600, 1200, RED);
        device.waitMs(800);
        assertTrue(count(device.frame(), RED) > 30000);
    }

    @Test
    public void aCameraFileThatCannotBeMadeTakesTheLoaderAway() throws Exception {
        Device device = StartScreenTest.device();
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A regular file named Quick blocks a folder of that name from being made, so the camera's
        // output file cannot be created.
        new File(pictures, "Quick").createNewFile();
        device.tap(135, 877);
        assertEquals(null, device.lastIntent(MediaStore.ACTION_IMAGE_CAPTURE));
        // Reads the private loader view by name, so renaming that field breaks this test.
        assertEquals(android.view.View.GONE, Device.<android.view.View>field(device.activity, "loader").getVisibility());
    }

    @Test
    public void theGalleryButtonPicksAPhotoThatOpensInTheEditor() throws Exception {
        Device device = StartScreenTest.device();
        File photo = device.addPhoto(900, 1200, GREEN);
        device.waitMs(400);
        device.tap(405, 877);
        assertNotNull(device.lastIntent(Intent.ACTION_PICK));

        device.answerPick(photo);
        device.waitMs(800);
        Bitmap screen = device.frame();
        assertTrue(count(screen, GREEN) > 30000);
        assertEquals(0, count(screen, CAMERA_RED));
    }

    @Test
    public void newReturnsToTheStartScreen() throws Exception {
        Device device = openFirstPhoto(1200, 900, BLUE);
        openMenu(device);
        device.tap(54, 840);
        device.waitMs(800);
        assertTrue("camera button back", count(device.frame(), CAMERA_RED) > 100);
    }

    @Test
    public void aPressOnTheMenuItselfKeepsItOpenAndOneOnThePhotoClosesIt() throws Exception {
        Device device = openFirstPhoto(1200, 900, BLUE);
        openMenu(device);
        device.waitMs(600);
        com.rallera.scene.image.TweenGroup menu = Device.field(device.screen(), "editorMenu");
        device.tap(450, 700);
        device.waitMs(400);
        // isValid reads false while the menu is shown and true once it has closed, as both asserts
        // use it.
        assertFalse("open after a press on its band", menu.isValid());
        device.tap(270, 300);
        device.waitMs(400);
        assertTrue("closed after a press on the photo", menu.isValid());
    }

    @Test
    public void cropOpensTheWorkingPhotoCutSquare() throws Exception {
        Device device = openFirstPhoto(1200, 900, BLUE);
        openMenu(device);
        device.tap(162, 775);
        device.waitMs(1000);
        int[] photo = extent(device.frame(), BLUE);
        // Width and height must agree within 3 pixels for the crop to count as square.
        assertEquals(photo[0], photo[1], 3);
    }

    @Test
    public void aPhotoAddedWhileTheAppRunsAppearsInTheGrid() throws Exception {
        Device device = StartScreenTest.device();
        device.addPhoto(1000, 1000, BLUE);
        device.waitMs(800);
        // No orange yet, so the later count can only come from the photo added while running.
        assertEquals(0, count(device.frame(), ORANGE));
        device.addPhoto(1000, 1000, ORANGE);
        device.waitMs(800);
        assertTrue(count(device.frame(), ORANGE) > 2000);

        // Takes the activity through pause, stop and destroy in the order Android would, after
        // which no observer may remain on the images URI.
        device.controller.pause().stop().destroy();
        assertTrue("no longer watched once closed", org.robolectric.Shadows.shadowOf(device.activity.getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }
}
