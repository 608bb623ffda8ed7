/*
 * Drives the editor through a Device the way a finger and keyboard would. It then reads the
 * resulting TextElement, its private fields through Device.field, the clipboard and the rendered
 * frame. editing() opens a 1200 by 900 blue photo through PhotoInTest and double-taps the middle
 * of the screen, and the other helpers build on it. The StandInSpellChecker shadows are configured
 * here, so suggestions come from its short word list.
 */
package com.rallera.quick.application;

import static com.rallera.quick.application.StartScreenTest.BLUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.rallera.text.element.TextElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 8 to 13: writing on the photo, as a user does it on a 540 by 960 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = {StandInSpellChecker.class, StandInSpellChecker.Session.class})
public class TextJobsTest {

    static Device editing() throws Exception {
        Device device = PhotoInTest.openFirstPhoto(1200, 900, BLUE);
        device.doubleTap(270, 460);
        device.waitMs(800);
        return device;
    }

    static TextElement text(Device device) {
        // The cast takes layer 0 to be the text that the double tap started; anything else there
        // throws ClassCastException.
        return (TextElement) device.document().getLayers().get(0);
    }

    /**
     * Types the words and opens the edit menu with a hold on them. The menu takes the bottom edge
     * once the editor has laid itself out while editing (here after a turn there and back).
     */
    static Device editMenu(String words) throws Exception {
        Device device = editing();
        device.type(words);
        device.turn();
        device.turn();
        device.hold(270, 460);
        return device;
    }

    static String clipboard(Device device) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                device.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // getPrimaryClip gives null when nothing has been copied, so this throws
        // NullPointerException before any copy.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void typingDeletingAndMovingTheCursorChangeTheWords() throws Exception {
        Device device = editing();
        assertTrue(device.document().isSelecting());
        device.type("Helo wrld");
        assertEquals("Helo wrld", text(device).getFullText());
        // Four characters before the caret are "wrld", so "Helo " is left for "world" to follow.
        device.deleteBefore(4);
        device.type("world");
        assertEquals("Helo world", text(device).getFullText());
    }

    @Test
    public void theEditMenuSelectsCutsCopiesAndPastes() throws Exception {
        Device device = editMenu("Hello world");
        // The edit menu's buttons sit on the row at y = 915; judging by what each tap does below,
        // 270 selects all, 200 copies, 90 cuts and 450 pastes.
        device.tap(270, 915);
        assertEquals("Hello world".length(), text(device).getEndColumn());
        assertTrue("the page menu stays closed", Device.<com.rallera.scene.image.TweenGroup>field(device.screen(), "editorMenu").isValid());
        device.tap(200, 915);
        assertEquals("Hello world", clipboard(device));
        device.tap(90, 915);
        assertEquals("", text(device).getFullText());
        // A new hold reopens the menu on the now empty text, and two pastes of the copied "Hello
        // world" give it twice over.
        device.hold(270, 480);
        device.tap(450, 915);
        device.tap(450, 915);
        assertEquals("Hello worldHello world", text(device).getFullText());
    }

    /** Select takes the word at the caret, without the space before it. */
    @Test
    public void selectTakesTheWordAtTheCaretWithoutItsSpace() throws Exception {
        Device device = editMenu(" hello");
        device.tap(90, 938);
        device.tap(200, 915);
        assertEquals("hello", clipboard(device));
    }

    @Test
    public void aMisspeltWordGetsSuggestionsAndIsMarked() throws Exception {
        Device device = editing();
        device.type("Helo world");
        // The spell checker session answers through the main looper, so time must pass before the
        // suggestions are read.
        device.waitMs(2000);
        java.util.Map<String, java.util.List<String>> suggestions = Device.field(text(device), "suggestions");
        // Only "hello" lies within two edits of "helo"; "world" is in the word list and gets no
        // entry.
        assertEquals(java.util.Collections.singletonList("hello"), suggestions.get("Helo"));
        assertEquals(null, suggestions.get("world"));
        int[] marked = Device.field(text(device), "markedChars");
        // One flag per character of "Helo world": the four of "Helo" are marked and the other six
        // are not.
        assertEquals("[1, 1, 1, 1, 0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(marked));

        device.chooseSuggestion("Helo", 0);
        assertEquals("hello world", text(device).getFullText());
        device.waitMs(2000);
        marked = Device.field(text(device), "markedChars");
        // Eleven entries now, one per character of "hello world", and none is marked.
        assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(marked));
    }

    @Test
    public void backEndsEditingAndHidesTheKeyboard() throws Exception {
        Device device = editing();
        device.type("Hello");
        device.back();
        assertFalse(device.document().isSelecting());
        assertFalse(shadowOf((android.view.inputmethod.InputMethodManager) device.activity
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals("Hello", text(device).getFullText());
        assertTrue(Device.<com.rallera.scene.image.TweenGroup>field(device.screen(), "startScreen").isValid());
    }

    @Test
    public void theFontStripChangesTheFontAndPremiumFontsStayLocked() throws Exception {
        Device device = editing();
        String before = text(device).getStyle().getPath();
        // A short drag along the strip at y = 945 moves to a free font; the long drag to the left
        // below reaches a premium one.
        device.drag(270, 945, 300, 945);
        device.waitMs(600);
        String free = text(device).getStyle().getPath();
        // The chosen font's name is drawn in white, big enough to read, in the strip below the knob.
        android.graphics.Bitmap screen = device.frame();
        // extent finds the white pixels in the 150 px strip from y = 810, and name[1] is taken as
        // their height.
        int[] name = PhotoInTest.extent(android.graphics.Bitmap.createBitmap(screen, 0, 810, 540, 150), Color.WHITE);
        assertTrue("font name " + name[1] + " px tall", name[1] > 12);
        assertNotEquals(before, free);
        assertTrue(free, java.util.Arrays.asList("Quicksand Light", "Playfair Display Italic", "Serif Bold").contains(free));
        // With a free font the premium banner's tween stays at 0, fully hidden.
        assertEquals(0f, Device.<com.rallera.scene.image.TweenGroup>field(device.screen(), "premiumBanner").getProgress(), 0.01f);

        device.drag(270, 945, 60, 945);
        device.waitMs(600);
        // A premium font shows the banner almost fully and disables save in the editor menu.
        assertTrue(Device.<com.rallera.scene.image.TweenGroup>field(device.screen(), "premiumBanner").getProgress() > 0.9f);
        com.rallera.scene.image.ImageElement save = Device.field(Device.field(device.screen(), "editorMenu"), "saveButton");
        assertTrue("save is locked", save.isDisabled());
    }

    @Test
    public void theColourKnobColoursTheText() throws Exception {
        Device device = editing();
        assertEquals(Color.WHITE, text(device).getColor());
        // Along the track to the green hues, then above it, where the colours deepen.
        device.drag(135, 775, 400, 692);
        int colour = text(device).getColor();
        // Green must lead red by more than 40 yet stay below 160, so a pale or a full-strength
        // green fails.
        assertTrue(Integer.toHexString(colour), Color.green(colour) > Color.red(colour) + 40 && Color.green(colour) < 160);
    }

    @Test
    public void dragPinchAndTurnMoveScaleAndRotateTheText() throws Exception {
        Device device = editing();
        TextElement text = text(device);
        float top = text.getOffsetY();
        device.drag(270, 460, 270, 300);
        // A 160 px drag up must move the text more than 100 px up.
        assertTrue(text.getOffsetY() < top - 100);

        float size = Device.<com.rallera.graphics.PaintWrapper>field(text, "paint").getTextSize();
        // The last argument is 0 here, as StartCommand passes for pinch, and the spreading fingers
        // must grow the text size; with 40 below, the text must turn by more than 20.
        device.twoFingers(270, 400, 140, 200, 0);
        assertTrue(Device.<com.rallera.graphics.PaintWrapper>field(text, "paint").getTextSize() > size);

        device.twoFingers(270, 300, 80, 80, 40);
        assertTrue(String.valueOf(text.getRotation()), Math.abs(text.getRotation()) > 20);
    }

    /** The first finger lifts, the second stays, a third comes down: the two left turn the text. */
    @Test
    public void aTurnGoesOnWithTheFingerThatStayed() throws Exception {
        Device device = editing();
        // Every event carries the same down time, so they all belong to one gesture.
        long down = android.os.SystemClock.uptimeMillis();
        device.fingers(down, android.view.MotionEvent.ACTION_DOWN, new int[]{0}, 170, 460);
        // Index 1 shifted into the action's pointer index bits makes the second finger the one
        // coming down.
        device.fingers(down, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new int[]{0, 1}, 170, 460, 370, 460);
        // No index bits means pointer index 0, so the first finger is the one lifted.
        device.fingers(down, android.view.MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, 170, 460, 370, 460);
        // Pointer ids 1 and 2: finger 1 stays at x = 370 and the new finger 2 lands at x = 170.
        device.fingers(down, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new int[]{1, 2}, 370, 460, 170, 460);
        for (int i = 1; i <= 10; i++) {
            // Each step turns the pair 4 degrees about (270, 460), each finger 100 px from the
            // centre, so ten steps reach 40 degrees.
            double a = Math.toRadians(4 * i);
            float dx = (float) (100 * Math.cos(a));
            float dy = (float) (100 * Math.sin(a));
            device.fingers(down, android.view.MotionEvent.ACTION_MOVE, new int[]{1, 2}, 270 + dx, 460 + dy, 270 - dx, 460 - dy);
            device.waitMs(Device.FRAME_MS);
        }
        assertTrue(String.valueOf(text(device).getRotation()), Math.abs(text(device).getRotation()) > 20);
    }
}
