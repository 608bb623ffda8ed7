/*
 * Builds a bare TextElement on a ConfigModule whose bus the test also subscribes to, and starts it
 * from the hint text. It then checks how selections, selecting and font scaling behave. record
 * collects the action of every EditEvent the element posts, so a test can count them.
 */
package com.rallera.text.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.ScreenMetrics;
import com.rallera.quick.editor.ThemeStyle;
import com.rallera.ui.event.TextSelection;
import com.rallera.ui.event.EditEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a text layer that typing and gestures rest on: the keyboard's selection maps onto
 * rows and columns, an empty range ends selecting, and the text size never goes below 12.
 */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {
    private TextElement text;
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus bus = new EventBus();
        bus.register(this);
        text = new TextElement(new ConfigModule(activity, bus, new ThemeStyle(), new GraphicsFactory(activity),
                new ScreenMetrics(activity), null, null, null, null, null, null, null));
        text.setText(TextElement.hintText);
    }

    @Subscribe
    public void record(EditEvent event) {
        posted.add(event.getAction());
    }

    @Test
    public void theKeyboardsSelectionBecomesRowsAndColumns() {
        // Offsets in "ab\ncde": 1 falls after "a", at row 0 column 1; 5 passes "ab" and the
        // newline (3 characters) and lands at row 1 column 2.
        text.applySelection(new TextSelection("ab\ncde", 1, 5));
        assertEquals("ab\ncde", text.getFullText());
        assertEquals(0, text.getStartRow());
        assertEquals(1, text.getStartColumn());
        assertEquals(1, text.getEndRow());
        assertEquals(2, text.getEndColumn());

        text.applySelection(new TextSelection(3));
        assertEquals("a selection without text is left to the caret", 2, text.getEndColumn());
    }

    @Test
    public void anEmptyRangeEndsSelecting() {
        text.applySelection(new TextSelection("word", 0, 4));
        // startSelecting sets the running state that the empty range then ends, posting exactly
        // one EditEvent.
        text.startSelecting();
        text.applySelection(new TextSelection("word", 2, 2));
        assertEquals(1, posted.size());
        text.applySelection(new TextSelection("word", 2, 2));
        assertEquals("only a running selection is ended", 1, posted.size());
    }

    @Test
    public void scalingStopsAtTwelve() {
        text.setText("x");
        text.setFontSize(20);
        // 20 * 0.1 would give 2, which is held up at 12.
        text.scaleFont(0.1f);
        assertEquals(12f, text.paint.getTextSize(), 0.01f);
        // 12 * 1.02 = 12.24 leaves the size at 12, while 12 * 1.1 = 13.2 grows it.
        text.scaleFont(1.02f);
        assertEquals("a step too small to round is kept", 12f, text.paint.getTextSize(), 0.01f);
        text.scaleFont(1.1f);
        assertTrue(text.paint.getTextSize() > 12f);
        assertFalse(text.isSpace());
    }
}
