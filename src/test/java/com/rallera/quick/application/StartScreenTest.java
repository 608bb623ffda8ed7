/*
 * Checks the start screen by counting pixels in a rendered frame. Photos of known solid colours
 * are added to a Device, time passes, and each colour is counted in the frame. The colour
 * constants and helpers are static so other tests can use them, as TextJobsTest does with BLUE.
 * device() gives a Device whose printed output is thrown away.
 */
package com.rallera.quick.application;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Job 1: the app opens on the device's photos in a grid, with the camera and gallery buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartScreenTest {
    static final int BLUE = 0xff3366aa;
    static final int GREEN = 0xff33aa66;
    static final int ORANGE = 0xffaa6633;
    static final int CAMERA_RED = 0xffc62828;
    static final int GALLERY_PURPLE = 0xff6a1b9a;

    static Device device() {
        return new Device(new PrintStream(OutputStream.nullOutputStream()));
    }

    /** How many pixels of the screen are near the colour. */
    static int count(Bitmap screen, int colour) {
        int found = 0;
        // Only every second pixel in each direction is read, so the count is about a quarter of
        // the matching area; a 100 by 100 patch counts 2500.
        for (int y = 0; y < screen.getHeight(); y += 2) {
            for (int x = 0; x < screen.getWidth(); x += 2) {
                if (near(screen.getPixel(x, y), colour)) {
                    found++;
                }
            }
        }
        return found;
    }

    static boolean near(int p, int colour) {
        // Adds the three channel differences and ignores alpha; 0xff3a6aae against BLUE differs by
        // 7 + 4 + 4 = 15, under 40, so it counts.
        return Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                + Math.abs(Color.blue(p) - Color.blue(colour)) < 40;
    }

    @Test
    public void startScreenShowsThePhotosAndTheToolbar() throws Exception {
        Device device = device();
        device.addPhoto(900, 1200, GREEN);
        device.addPhoto(1000, 1000, ORANGE);
        device.addPhoto(1600, 400, BLUE);
        device.waitMs(1000);

        Bitmap screen = device.frame();
        // Each photo fills its own square cell (half the screen's width), a wide one covering no
        // neighbour and a tall one leaving no strip bare; the white disc takes a little of it.
        int cell = (screen.getWidth() / 4) * (screen.getWidth() / 4);
        for (int colour : new int[]{BLUE, GREEN, ORANGE}) {
            int found = count(screen, colour);
            assertTrue("thumbnail " + Integer.toHexString(colour) + " " + found + " of " + cell,
                    found > cell * 0.8 && found <= cell);
        }
        assertTrue("camera button", count(screen, CAMERA_RED) > 100);
        assertTrue("gallery button", count(screen, GALLERY_PURPLE) > 100);
    }

    /** Twenty photos leave one in the last three-column row, which a scroll brings into view. */
    @Test
    public void theGridScrollsToItsLastRow() throws Exception {
        Device device = device();
        for (int i = 0; i < 20; i++) {
            device.addPhoto(300, 300, ORANGE);
        }
        device.waitMs(1000);
        for (int i = 0; i < 4; i++) {
            device.drag(270, 700, 270, 100);
        }
        device.waitMs(1000);
        // Above the toolbar: the last photo in the first of three cells, the other two empty.
        Bitmap row = Bitmap.createBitmap(device.frame(), 0, 630, 540, 150);
        // The 160 by 150 window holds at most 80 * 75 = 6000 samples, so over 4000 means it is
        // mostly orange.
        assertTrue("the last photo", count(Bitmap.createBitmap(row, 10, 0, 160, 150), ORANGE) > 4000);
        assertTrue("nothing beside it", count(Bitmap.createBitmap(row, 190, 0, 340, 150), ORANGE) == 0);
    }
}
