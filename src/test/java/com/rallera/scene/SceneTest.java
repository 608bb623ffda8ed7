/*
 * Tests TweenGroup and Element2 on a ConfigModule built over a Robolectric activity and a fresh
 * EventBus. The theme, graphics factory and screen metrics are supplied, and the other module
 * arguments are null. box() makes square elements whose hitTest records their name in hits and
 * always answers true. A test can then see which children a group asked, and in what order. tap()
 * builds a TAP gesture at one point.
 */
package com.rallera.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.common.eventbus.EventBus;
import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.ScreenMetrics;
import com.rallera.quick.editor.ThemeStyle;
import com.rallera.scene.image.TweenGroup;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.ui.text.EditMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scene base the screens rest on: child order, hit testing, tweening and the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    private EventBus bus;
    private ConfigModule config;
    private final List<String> hits = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bus = new EventBus();
        config = new ConfigModule(activity, bus, new ThemeStyle(), new GraphicsFactory(activity),
                new ScreenMetrics(activity), null, null, null, null, null, null, null);
    }

    private Element2 box(final String name, float x, float y, final float size) {
        Element2 box = new Element2(config) {
            @Override
            public Vec2 getSize() {
                return new Vec2(size, size);
            }

            @Override
            public boolean hitTest(GestureTransform gesture) {
                hits.add(name);
                // Answering true every time leaves the group alone to decide which child is under
                // the point.
                return true;
            }
        };
        box.setOffset(x, y);
        return box;
    }

    private GestureTransform tap(float x, float y) {
        GestureTransform gesture = new GestureTransform();
        gesture.setGestureType(GestureType.TAP);
        gesture.setX(x);
        gesture.setY(y);
        return gesture;
    }

    @Test
    public void childrenAreOrderedByDepthAndKeepInsertionOrderOnTies() {
        TweenGroup parent = new TweenGroup(config);
        Element2 back = box("back", 0, 0, 10);
        Element2 first = box("first", 0, 0, 10);
        Element2 second = box("second", 0, 0, 10);
        back.setDepth(-1);
        parent.addChild(first);
        parent.addChild(second);
        parent.addChild(back);
        // back's depth of -1 puts it first though it was added last, and first and second keep
        // insertion order at equal depth.
        assertEquals(Arrays.asList(back, first, second), parent.getChildren());

        first.setDepth(5);
        // Changing a depth after adding sorts the children again, so first at 5 moves to the end.
        assertEquals(Arrays.asList(back, second, first), parent.getChildren());
    }

    @Test
    public void hitTestReachesTheFrontChildUnderThePointOnlyWhileShown() {
        TweenGroup parent = new TweenGroup(config);
        parent.addChild(box("under", 0, 0, 100));
        parent.addChild(box("over", 50, 50, 100));
        parent.addChild(box("aside", 200, 0, 10));

        // Before show() the group answers false and asks no child at all.
        assertFalse(parent.hitTest(tap(60, 60)));
        assertTrue(hits.isEmpty());

        parent.show();
        // (60, 60) lies in both over and under; over, added later, is in front and is the only one
        // asked.
        assertTrue(parent.hitTest(tap(60, 60)));
        assertTrue(parent.hitTest(tap(20, 20)));
        // Judging by the assertions, a point at x = 0 on the left edge of under does not count as
        // inside, so no child is asked.
        assertFalse(parent.hitTest(tap(0, 20)));
        assertEquals(Arrays.asList("over", "under"), hits);
    }

    @Test
    public void tweenProgressRisesWhileShownAndFallsWhileHidden() {
        TweenGroup group = new TweenGroup(config);
        group.setDuration(100);
        group.show();
        // update takes elapsed milliseconds: 40 of a 100 ms duration gives 0.4, a further 100
        // stops at 1, and after hide 30 ms take 0.3 off, giving 0.7.
        group.update(40);
        assertEquals(0.4f, group.getProgress(), 0.001f);
        group.update(100);
        assertEquals(1f, group.getProgress(), 0.001f);
        group.hide();
        group.update(30);
        assertEquals(0.7f, group.getProgress(), 0.001f);
    }

    @Test
    public void screenSizeReachesSubscribedElementsOverTheBus() {
        EditMenu menu = new EditMenu(config);
        // The menu is never registered here, so it must subscribe itself to the config's bus when
        // constructed.
        bus.post(new Navigation(NavigationType.SCREEN_SIZE, new Vec2(480, 800)));
        assertEquals(480, menu.getCanvasWidth());
        assertEquals(800, menu.getCanvasHeight());
    }
}
