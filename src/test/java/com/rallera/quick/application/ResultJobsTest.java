/*
 * Checks what happens after editing: saving to the Pictures/Quick folder, sharing to other apps,
 * the help panel and its links, the purchase flow and watermark, analytics log lines, back
 * navigation and landscape layout. Tests start from TextJobsTest.editing or
 * PhotoInTest.openFirstPhoto, tap fixed coordinates on a 540 by 960 screen, then inspect sent
 * intents, written files, logs, or private fields read by name through Device.field. Inventory is
 * a process-wide singleton, so the @After method empties it to keep one test's purchase from
 * removing the watermark in another.
 */
package com.rallera.quick.application;

import static com.rallera.quick.application.StartScreenTest.BLUE;
import static com.rallera.quick.application.StartScreenTest.CAMERA_RED;
import static com.rallera.quick.application.StartScreenTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.google.common.eventbus.EventBus;
import com.rallera.common.store.billing.Purchase;
import com.rallera.quick.store.BillingManager;
import com.rallera.scene.image.TweenGroup;
import com.rallera.store.billing.Inventory;
import com.rallera.store.model.Invoice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Jobs 14 to 20: save, share, more, purchase, analytics, back and landscape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ResultJobsTest {
    /**
     * Colour counted on the frame to tell whether the sales page pictures are showing.
     */
    static final int INSTAGRAM_PINK = 0xffad1457;

    @After
    public void forgetPurchases() {
        // Without this, the purchase added in aRecordedPurchaseTakesTheWatermarkAway would still
        // be there for buyEndsUnpaidSoTheWatermarkStays if run later.
        Inventory.getInstance().getItems().clear();
    }

    /** A photo open with "Hello" written on it and the menu open. */
    static Device menu() throws Exception {
        Device device = TextJobsTest.editing();
        device.type("Hello");
        // The same arrow tap that openMenu uses in PhotoInTest.
        device.tap(270, 722);
        return device;
    }

    static File[] saved() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Quick").listFiles();
        // File.listFiles returns null when the folder does not exist, as before the first save, so
        // callers get an empty array instead.
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesTheFullSizePictureAndHasItScanned() throws Exception {
        Device device = menu();
        device.tap(378, 790);
        device.waitMs(1000);
        File[] files = saved();
        // Exactly one file, so the save must not also write a copy or a temporary image into the
        // folder.
        assertEquals(1, files.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the stored width and height without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getPath(), bounds);
        // The full size here is 1200 by 900, not the 540 pixel wide rendering seen on screen.
        assertEquals(1200, bounds.outWidth);
        assertEquals(900, bounds.outHeight);
        // Takes the first broadcast, so the scan request must be the only or earliest broadcast
        // the app sends.
        Intent scan = org.robolectric.Shadows.shadowOf(device.activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]).getPath(), scan.getData().getPath());
    }

    @Test
    public void shareSendsTheRenderedImageWithTheTargetsCaption() throws Exception {
        Device device = menu();
        device.tap(87, 592);
        device.waitMs(1000);
        Intent send = device.lastIntent(Intent.ACTION_SEND);
        assertNotNull(send);
        assertEquals("com.instagram.android", send.getPackage());
        // Each share target gets its own caption text; the next test checks two others.
        assertEquals("#thatwasQuick @photoapp", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void captionsFollowTheTarget() throws Exception {
        Device device = menu();
        device.tap(24, 592);
        device.waitMs(800);
        Intent facebook = device.lastIntent(Intent.ACTION_SEND);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("that was Quick at photoapp.example", facebook.getStringExtra(Intent.EXTRA_TEXT));
        // This target gets an empty subject, while the mail target gets the app name.
        assertEquals("", facebook.getStringExtra(Intent.EXTRA_SUBJECT));
        device.tap(150, 592);
        device.waitMs(800);
        Intent mail = device.lastIntent(Intent.ACTION_SEND);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("Quick Photo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void moreOpensHelpWhoseLinksGoOutAndBackClosesIt() throws Exception {
        Device device = menu();
        device.tap(485, 850);
        device.waitMs(600);
        TweenGroup help = Device.field(device.screen(), "helpPanel");
        assertFalse(help.isValid());
        // The rows are hit where they are drawn: the title, then the logo.
        device.tap(100, 655);
        assertEquals("https://photoapp.example/feedback", device.lastIntent(Intent.ACTION_VIEW).getDataString());
        device.tap(60, 825);
        assertEquals("market://details?id=com.example.photoapp", device.lastIntent(Intent.ACTION_VIEW).getDataString());

        device.back();
        // The text editor's keyboard is still up from menu(), so the first back only hides it and
        // the panel stays.
        assertFalse("the keyboard takes the first back", help.isValid());
        device.back();
        assertTrue(help.isValid());
        // The second back closes the panel but must not finish the activity.
        assertFalse(device.activity.isFinishing());
    }

    @Test
    public void buyEndsUnpaidSoTheWatermarkStays() throws Exception {
        Device device = TextJobsTest.editing();
        // Dragging the font strip from right to left scrolls it forward to the item tapped next.
        device.drag(270, 945, 60, 945);
        device.tap(100, 700);
        device.waitMs(600);
        assertFalse(Inventory.getInstance().isAllowedSku(BillingManager.BASIC_BUNDLE));
        assertNotNull(device.document().getWatermark());
        // The purchase flow's result is checked through its log line, since no payment is made.
        assertTrue(ShadowLog.getLogsForTag("BillingStandIn").stream().anyMatch(l -> l.msg.contains("not paid")));
    }

    /** Scrolling the font strip back past the first font brings up the sales page. */
    static Device salesPage() throws Exception {
        Device device = TextJobsTest.editing();
        // Dragging left to right scrolls the strip back past the first font.
        device.drag(60, 945, 520, 945);
        device.waitMs(1000);
        return device;
    }

    @Test
    public void theSalesPageShowsItsPicturesAndTheCloseButtonLeavesIt() throws Exception {
        Device device = salesPage();
        assertTrue("the sales pictures", count(device.frame(), INSTAGRAM_PINK) > 10000);
        // Scrolling down along the right edge, drifting a little left, is not the closing swipe.
        device.drag(525, 150, 435, 850);
        device.waitMs(1000);
        assertTrue("still the sales page", count(device.frame(), INSTAGRAM_PINK) > 10000);
        device.tap(484, 56);
        device.waitMs(1000);
        assertEquals(0, count(device.frame(), INSTAGRAM_PINK));
        // Leaving the sales page keeps the text on its first font rather than picking another.
        assertEquals("Quicksand Light", TextJobsTest.text(device).getStyle().getPath());
    }

    @Test
    public void theSalesPageScrollsToItsDownloadButton() throws Exception {
        Device device = salesPage();
        device.drag(270, 900, 270, 100);
        device.drag(270, 900, 270, 100);
        // Two drags plus a long wait let the scroll settle before the tap lands on the download
        // button.
        device.waitMs(1500);
        device.tap(270, 697);
        assertEquals("market://details?id=com.example.photoapp", device.lastIntent(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void aRecordedPurchaseTakesTheWatermarkAway() throws Exception {
        Device device = PhotoInTest.openFirstPhoto(1200, 900, BLUE);
        Inventory.getInstance().addItem(new Purchase(BillingManager.BASIC_BUNDLE, "order-1", "payload"));
        // Adding the purchase alone is not enough here; the Invoice posted on the activity's event
        // bus is what makes the document drop its watermark.
        Device.<EventBus>field(device.activity, "bus").post(new Invoice());
        assertNull(device.document().getWatermark());
    }

    @Test
    public void navigationReachesTheAnalyticsStandIns() throws Exception {
        Device device = menu();
        device.tap(485, 850);
        // Opening More must log under both tags, one with the plain event name and one with it as
        // a query parameter.
        assertTrue(ShadowLog.getLogsForTag("FlurryStandIn").stream().anyMatch(l -> l.msg.equals("_More")));
        assertTrue(ShadowLog.getLogsForTag("AnalyticsStandIn").stream().anyMatch(l -> l.msg.contains("&ea=More")));
    }

    @Test
    public void backReturnsToTheStartScreenThenLeaves() throws Exception {
        Device device = PhotoInTest.openFirstPhoto(1200, 900, BLUE);
        // The first back leaves the editor for the start screen without finishing the activity;
        // only the second finishes it.
        device.back();
        assertTrue(count(device.frame(), CAMERA_RED) > 100);
        assertFalse(device.activity.isFinishing());
        device.back();
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void landscapePutsTheFontStripOnTheRight() throws Exception {
        Device device = TextJobsTest.editing();
        TweenGroup fonts = Device.field(device.screen(), "fontScroller");
        assertEquals(0, fonts.getOffsetX(), 0.01f);
        device.turn();
        assertEquals(960, device.width());
        // After turning, the screen is 960 wide, so the strip's left edge sits at 960 minus its
        // own width, flush with the right side and at the top.
        assertEquals(960 - fonts.getSize().getX(), fonts.getOffsetX(), 0.01f);
        assertEquals(0, fonts.getOffsetY(), 0.01f);
    }
}
