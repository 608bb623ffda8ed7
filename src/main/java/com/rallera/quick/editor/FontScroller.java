/*
 * Scrolls a strip of font names, each drawn in its own typeface, and reports the centred font to a
 * FontListener. loadLists gathers the inventory's custom fonts and pack fonts into systemFonts and
 * userFonts, then allFonts. draw makes a size-matched paint per entry, lays the entries out into
 * offsets and paints them: side by side when the canvas is at least as tall as it is wide, stacked
 * otherwise. Selection is one index running through systemFonts and then userFonts. hitTest drags
 * the shared scroll value offset and picks the nearest entry on release, while update eases offset
 * toward that entry and fires onFontChosen whenever the centred index changes. setSelected stores
 * the index in shared preferences, and the first draw restores it through loadPrefs after the
 * paints exist, because layout reads them.
 */
package com.rallera.quick.editor;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.core.util.FontEntry;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.store.billing.Inventory;
import com.rallera.store.model.Invoice;
import com.rallera.store.model.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.google.common.eventbus.Subscribe;

public class FontScroller extends DragGroup {

    private FontListener listener;

    /**
     * systemFonts comes first in the global index and userFonts follows, so an index i past
     * systemFonts.size() names userFonts.get(i - systemFonts.size()); allFonts is the two lists
     * joined in that order.
     */
    private List<FontEntry> systemFonts, userFonts, allFonts;
    /**
     * Global index of the chosen entry; getSelectedEntry treats -1 as no selection.
     */
    private int selected;

    private Map<FontEntry, PaintWrapper> labelPaints;
    /**
     * Each entry's layout position along the scroll axis, relative to the first entry; empty until
     * a layout runs, and cleared by onScreenSize.
     */
    private Map<FontEntry, Float> offsets;
    /**
     * Scroll position: entry e sits where the first entry sits at rest when offset equals
     * -offsets.get(e), which is the value offsetFor returns.
     */
    private float offset;

    private int pressedIndex;
    private float lineGap;
    /**
     * Speed built up from MOVE deltas; update decays it, and a release uses it to project where
     * the strip would settle.
     */
    private float velocity;
    private float letterGap;
    private boolean dragging;
    private PaintWrapper paint;
    /**
     * Index last reported to the listener; starting at Integer.MAX_VALUE makes the first update
     * with a layout report whatever entry is centred.
     */
    private int lastIndex;
    private float textSize;
    /**
     * Thickness of the strip across its scroll axis; textSize is a ninth of it.
     */
    private float rowHeight = 25 * density;
    private float padding;
    /**
     * verticalDrag sums consecutive positive cross-axis moves, and dragTotal sums absolute
     * along-axis moves during one drag; together they separate a swipe away from a scroll.
     */
    private float verticalDrag;
    private float dragTotal;
    /**
     * 0 means fully shown and 1 fully hidden; every alpha in this class is multiplied by 1 -
     * fadeAmount.
     */
    private float fadeAmount;
    private boolean hasBasicBundle;
    /**
     * Blank entry put at index 0 of systemFonts when the app is not unlocked.
     */
    private FontEntry blankEntry;
    /**
     * resetFrames sets this to 5; the next update sees 5, snaps, and counts down to 4.
     */
    private int initFrames;
    private boolean ordersLoaded;
    private boolean prefsLoaded;

    public FontScroller(ConfigModule configModule) {
        super(configModule);
        paint = getGraphicsFactory().createPaint();
        paint.setColor(ColorUtil.BLACK);
        labelPaints = new ArrayMap<>();
        offsets = new ArrayMap<>();
        letterGap = 6 * density;
        lastIndex = Integer.MAX_VALUE;
        textSize = rowHeight / 9;
        padding = 3 * density;
        blankEntry = new FontEntry("         ", null);
        // Registration is what lets the bus deliver Invoice events to notifyBillingSuccessful.
        getBus().register(this);
    }

    /**
     * Returns the global index of the laid-out entry whose stored offset is closest to -offset, or
     * -1 when a list is missing or nothing is laid out. Example: offsets 0, 80 and 160 with offset
     * -100 give distances 100, 20 and 60, so the result is 1. On equal distances the earlier entry
     * wins, because the test is strict.
     */
    private int indexAt(float offset) {
        int selected = -1;
        if (systemFonts == null || userFonts == null) return selected;

        float min = Float.MAX_VALUE;
        for (FontEntry entry : systemFonts) {
            if (offsets.containsKey(entry)) {
                float newDiff = Math.abs(offsets.get(entry) + offset);
                if (newDiff < min) {
                    min = newDiff;
                    selected = systemFonts.indexOf(entry);
                }
            }

        }

        for (FontEntry entry : userFonts) {
            if (offsets.containsKey(entry)) {
                float newDiff = Math.abs(offsets.get(entry) + offset);
                if (newDiff < min) {
                    min = newDiff;
                    // User fonts are numbered after all the system fonts.
                    selected = systemFonts.size() + userFonts.indexOf(entry);
                }
            }
        }
        return selected;
    }

    /**
     * Inverse of indexAt: returns the scroll value that brings the entry at index into the first
     * entry's place. A negative index, or an entry that is not laid out, gives 0, and any index
     * past the end takes the last user font.
     */
    private float offsetFor(int index) {
        float offset = 0;
        if (index < 0) return offset;
        if (systemFonts != null) {
            FontEntry entry;
            if (index < systemFonts.size()) {
                entry = systemFonts.get(index);
            } else if (index < systemFonts.size() + userFonts.size()) {
                entry = userFonts.get(index - systemFonts.size());
            } else {
                entry = userFonts.get(userFonts.size() - 1);
            }
            if (offsets.containsKey(entry)) {
                offset = -offsets.get(entry);
            }
        }
        return offset;
    }


    public void loadPrefs() {
        prefsLoaded = false;
        SharedPreferences settings = getConfig().getActivity().getSharedPreferences("QuickPreferences", 0);
        // Reads the stored global index, or 3 when nothing is stored.
        int defaultFont = settings.getInt("defaultFont", 3);
        // A stored index past the fonts there are now takes the last one.
        if (defaultFont > allFonts.size() - 1) defaultFont = allFonts.size() - 1;
        // Index 0 is never restored; it becomes 1.
        if (defaultFont == 0) defaultFont = 1;
        selectIndex(defaultFont);
        // Makes the next update jump straight to the restored entry instead of gliding to it.
        resetFrames();
    }

    /**
     * Maps the global index to its entry, system fonts first; returns null when the index is -1.
     */
    public FontEntry getSelectedEntry() {
        FontEntry entry = null;
        if (selected != -1) {
            if (selected < systemFonts.size()) {
                entry = systemFonts.get(selected);
            } else {
                entry = userFonts.get(selected - systemFonts.size());
            }
        }
        return entry;
    }

    /**
     * Each list is taken from the inventory once, the first time the inventory has it. allFonts is
     * built once from both lists, so both must be non-null by then, and later reassignments of the
     * two lists leave allFonts as it is.
     */
    public void loadLists() {
        if (systemFonts == null && getConfig().getInventory().getCustomFonts() != null) {
            systemFonts = getConfig().getInventory().getCustomFonts();

            // When the app is locked, the blank entry goes in front, borrowing the first font's
            // typeface and an empty path, so the real system fonts start at index 1.
            if (!getConfig().isUnlocked()) {
                blankEntry.setTypeface(systemFonts.get(0).getTypeface());
                blankEntry.setPath("");
                systemFonts.add(0, blankEntry);
            }

        }

        if (userFonts == null && getConfig().getInventory().getFontsForPack(null) != null) {
            userFonts = getConfig().getInventory().getFontsForPack(null);
        }

        if (allFonts == null) {
            allFonts = new ArrayList<>();
            allFonts.addAll(systemFonts);
            allFonts.addAll(userFonts);
        }
    }

    /**
     * Spaces baselines one textSize + lineGap step apart. The per-entry centring term newOffset is
     * subtracted here and added back by drawVertical, so it cancels, and entry k is drawn at
     * offset + the first entry's centring + k * step. The first entry is recognised by yOffset
     * still being 0. Every entry needs a label paint before this runs.
     */
    public void layoutVertical() {
        float yOffset = 0;
        Rect bounds = new Rect();

        for (FontEntry entry : allFonts) {
            String name = entry.getPath();
            PaintWrapper paint = labelPaints.get(entry);
            paint.getCachedTextBounds(name, 0, name.length(), bounds);
            float newOffset = (getSize().getY() / 2f) - (bounds.top + bounds.bottom) / 2f;
            if (yOffset == 0) {
                yOffset = newOffset;
            }
            offsets.put(entry, (yOffset - newOffset));
            yOffset += textSize + lineGap;
        }
    }

    /**
     * Same scheme along x, except that each step is the measured width of the previous name plus
     * letterGap, so the names sit end to end with the first one centred. Example: widths 40 and 60
     * with letterGap 6 put the second name 46 after the first and the third 112 after it. This
     * method also resets each label's alpha.
     */
    public void layoutHorizontal() {
        float xOffset = 0;
        Rect bounds = new Rect();

        for (FontEntry entry : allFonts) {
            String name = entry.getPath();
            PaintWrapper paint = labelPaints.get(entry);
            paint.getCachedTextBounds(name, 0, name.length(), bounds);
            float newOffset = (getSize().getX() / 2f) - (bounds.left + bounds.right) / 2f;
            if (xOffset == 0) {
                xOffset = newOffset;
            }
            offsets.put(entry, (xOffset - newOffset));
            paint.setAlpha((int) (255 * (1 - fadeAmount)));
            xOffset += Math.abs(bounds.left) + Math.abs(bounds.right) + letterGap;
        }
    }

    public void resetFrames() {
        initFrames = 5;
    }

    /**
     * Returns 1 while the first entry is centred and falls linearly to 0 as the strip scrolls to
     * systemFonts index 1, staying 0 beyond it. Example: a stored offset of 100 for that entry and
     * offset -25 give 0.25, so 0.75 is returned. A positive offset clamps to 1.
     */
    public float topFade() {
        float amount = 0;
        if (systemFonts == null) return amount;
        if (offsets.containsKey(systemFonts.get(1))) {
            if ((-offset) < offsets.get(systemFonts.get(1))) {
                amount = -offset / offsets.get(systemFonts.get(1));
                if (amount < 0) amount = 0;
                amount = 1 - amount;
            }
        }
        return amount;
    }

    /**
     * Ramps from 0 to 1 while scrolling across the gap from the last system font to the first user
     * font, and stays 1 past that; it is always 0 once hasBasicBundle is set. Example: the last
     * system font at 400, the first user font at 500 and offset -450 give |50 / -100| = 0.5.
     * Rounding both sides first keeps the value at 0 while the last system font is centred.
     */
    public float bottomFade() {
        float amount = 0;
        if (!hasBasicBundle) {
            if (userFonts != null && systemFonts != null) {
                if (offsets.containsKey(systemFonts.get(systemFonts.size() - 1))
                        && offsets.containsKey(userFonts.get(0))) {
                    if (-offset > offsets.get(userFonts.get(0))) {
                        amount = 1f;
                    } else {
                        float end = offsets.get(systemFonts.get(systemFonts.size() - 1));
                        if (Math.round(-offset) > Math.round(end)) {
                            amount = (-offset - end) / (end - offsets.get(userFonts.get(0)));
                            amount = Math.abs(amount);
                        }
                    }
                }
            }
        }
        return amount;
    }

    @Override
    public void update(long timeDiff) {
        // Caps the easing fraction at 1: a gap of 200 or more between frames jumps straight to the
        // target, while a 16 ms frame gives 0.08.
        float time = (float) timeDiff / 200;
        if (time > 1) time = 1;

        // Right after resetFrames, a single frame snaps fully; the counter then sits at 4, and
        // this branch is not taken again until the next reset.
        if (initFrames == 5) {
            time = 1;
            initFrames--;
        }

        if (!dragging) {
            // Outside a drag, offset covers the fraction time of the remaining distance each
            // frame, an exponential ease toward the selected entry.
            float offsetDiff = offsetFor(selected) - offset;
            offset += offsetDiff * time;
        }

        // Clamps the centred index into range; systemFonts and userFonts must both be loaded by
        // the first update.
        int index = indexAt(offset);
        if (index < 0) index = 0;
        if (index >= systemFonts.size() + userFonts.size())
            index = systemFonts.size() + userFonts.size() - 1;

        // The listener hears about each change of the centred entry once, during drags as well as
        // after release.
        if (!offsets.isEmpty() && lastIndex != index) {
            lastIndex = index;
            FontEntry entry;
            if (index < systemFonts.size()) {}
            if (index < systemFonts.size()) {
                entry = systemFonts.get(index);
            } else {
                entry = userFonts.get(index - systemFonts.size());
            }
            listener.onFontChosen(entry);
        }
        // Velocity is divided by 1 + 2 * time, which is 1.16 for a 16 ms frame.
        velocity /= 1 + time * 2;
        super.update(timeDiff);
    }

    /**
     * Sets ordersLoaded, sets hasBasicBundle when the inventory allows the basic bundle SKU, and
     * re-reads both font lists; it never clears hasBasicBundle.
     */
    public void onOrder(Order order) {
        ordersLoaded = true;
        if (Inventory.getInstance().isAllowedSku("com.rallera.quick.bundles.basic")) {
            hasBasicBundle = true;
        }
        systemFonts = getConfig().getInventory().getCustomFonts();
        userFonts = getConfig().getInventory().getFontsForPack(null);
    }

    public void onScreenSize(Navigation event) {
        if (event.getType() != NavigationType.SCREEN_SIZE) return;
        setCanvasHeight((int) event.getSize().getY());
        setCanvasWidth((int) event.getSize().getX());
        // lineGap, the spacing term that layoutVertical uses, is a fifth of the new canvas height.
        lineGap = getCanvasHeight() / 5f;
        // Clearing offsets forces a fresh layout. When no label paints exist yet, the method stops
        // at the next check, and drawHorizontal or drawVertical lays out once draw has made the
        // paints.
        offsets.clear();
        loadLists();
        if (labelPaints.isEmpty()) return;
        if (getCanvasHeight() >= getCanvasWidth()) {
            layoutHorizontal();
        } else {
            layoutVertical();
        }
        // Re-centres the selected entry under the new layout, without easing.
        offset = offsetFor(selected);
    }

    @Override
    public void draw(DrawCanvas canvas) {
        // Nothing is drawn while isValid() is true; hitTest ignores touches under the same
        // condition.
        if (isValid()) return;
        setCanvasHeight(canvas.getHeight());
        setCanvasWidth(canvas.getWidth());
        canvas.save();
        canvas.translate(getOffsetX(), getOffsetY());

        paint.setAlpha((int) (255 * (1 - fadeAmount)));
        // Black backing rectangle in the strip's size, faded along with the labels.
        canvas.drawRect(0, 0, getSize().getX(), getSize().getY(), paint);

        loadLists();

        Rect bounds = new Rect();
        for (FontEntry entry : allFonts) {
            String name = entry.getPath();
            // Each entry gets its paint once. An empty path is measured using the text "Dummy
            // Font" instead, while the label drawn later is still the path.
            if (!labelPaints.containsKey(entry)) {
                PaintWrapper paint = getGraphicsFactory().createPaint();
                paint.setColor(ColorUtil.WHITE);
                paint.setAntiAlias(true);
                paint.setTextSize(textSize);
                paint.setTypeface(entry.getTypeface());
                if(name.equals("")) {
                    name = "Dummy Font";
                }

                paint.getCachedTextBounds(name, 0, name.length(), bounds);
                float defaultHeight = Math.abs(bounds.top) + Math.abs(bounds.bottom);
                // Rescales so that the measured glyph height matches textSize: a first measure of
                // 8 at size 10 gives a size of 12.5.
                paint.setTextSize(((textSize / defaultHeight) * textSize));

                labelPaints.put(entry, paint);
            }
        }

        // Same orientation test as getSize: names run side by side when height >= width.
        if (canvas.getHeight() >= canvas.getWidth()) {
            drawHorizontal(canvas);
        } else {
            drawVertical(canvas);
        }
        // Restores the stored font once, after the paints and the layout exist.
        if (!prefsLoaded) {
            loadPrefs();
            prefsLoaded = true;
        }

        canvas.restore();

        super.draw(canvas);
    }

    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    /**
     * A press beyond the strip's origin on the cross axis starts a drag and selects the entry
     * under the centre. Returns false on the release that ends a drag. Fully faded out (while the
     * keyboard is up, the edit menu lies over it), the strip takes no touch.
     */
    @Override
    public boolean hitTest(GestureTransform event) {
        if(isValid() || fadeAmount == 1) return false;
        if(userFonts == null || systemFonts == null) return false;
        boolean handled = true;
        // On a press, the entry now centred becomes both the selection and pressedIndex, and the
        // drag counters restart.
        if (event.getGestureType() == GestureType.DOWN) {
            boolean hit = false;
            if (getCanvasHeight() >= getCanvasWidth()) {
                if (event.getY() > getAbsoluteY()) {
                    hit = true;
                }
            } else {
                if (event.getX() > getAbsoluteX()) {
                    hit = true;
                }
            }
            if (hit) {

                dragging = true;
                velocity = 0;
                dragTotal = 0;
                setSelected(indexAt(offset));
                pressedIndex = indexAt(offset);
            }
        }

        // Release picks the entry nearest to where the strip would land, offset + 5 * velocity.
        if (event.getGestureType() == GestureType.UP && dragging) {
            setSelected(indexAt(offset + velocity * 5));
            // A fast flick that would land back on the pressed entry moves one step instead.
            // Positive velocity means offset grew, which brings earlier entries (those with
            // smaller stored offsets) to the centre, so the index drops by one.
            if (selected == pressedIndex && Math.abs(velocity) > .5f * density) {
                setSelected(pressedIndex + (velocity > 0 ? -1 : 1));
            }
            // Clamps a -1 from indexAt, or a step past either end.
            if (selected < 0) {
                setSelected(0);
            } else if (selected >= systemFonts.size() + userFonts.size()) {
                setSelected(systemFonts.size() + userFonts.size() - 1);
            }
            dragging = false;
            handled = false;
        } else if (event.getGestureType() == GestureType.MOVE && dragging) {
            float deltaY = 0;
            float deltaH = 0;
            // the scroll axis follows the orientation of the strip
            if (getCanvasHeight() >= getCanvasWidth()) {
                deltaY = event.getDeltaX();
                deltaH = event.getDeltaY();
            } else {
                deltaH = event.getDeltaX();
                deltaY = event.getDeltaY();
            }
            // Offset and velocity move against the finger delta along the scroll axis.
            offset -= deltaY;
            velocity -= deltaY;
            dragTotal += Math.abs(deltaY);

            // Only an unbroken run of positive cross-axis moves counts; any other move resets the
            // sum.
            if(deltaH > 0) {
                verticalDrag += deltaH;
            } else {
                verticalDrag = 0;
            }

            // A swipe away is more than 8 * density across the strip while moving less than 5 *
            // density along it; it ends the drag and tells the listener.
            if(verticalDrag > 8 * density && dragTotal < 5 * density) {
                listener.onSwipeAway();
                dragging = false;
                verticalDrag = 0;
            }
        } else {
            // Other events go to the children first. Inside the strip, a release outside a drag
            // returns false and anything else returns true; outside the strip, the children's
            // answer is returned.
            boolean superHandled = super.hitTest(event);
            if (containsPoint(event)) {
                if (event.getGestureType() == GestureType.UP && !dragging) {
                    handled = false;
                }
            } else {
                handled = superHandled;
            }
        }

        return handled;
    }

    /**
     * Stacks the names along y at padding from the left edge, laying them out first if offsets is
     * empty. The selected entry gets alpha 255 and the rest get 204, both scaled by 1 -
     * fadeAmount; at fadeAmount 0.5 that is 127 and 102.
     */
    public void drawVertical(DrawCanvas canvas) {
        Rect bounds = new Rect();
        if(offsets.isEmpty()) layoutVertical();
        for (FontEntry entry : allFonts) {
            String title = entry.getPath();
            PaintWrapper paint = labelPaints.get(entry);

            paint.getCachedTextBounds(title, 0, title.length(), bounds);

            float midOffset = (getSize().getY() / 2f) - (bounds.top + bounds.bottom) / 2f;
            float xOffset = padding;
            float yOffset = offset + midOffset + offsets.get(entry);

            if (entry == getSelectedEntry()) {
                paint.setAlpha((int) (255 * (1 - fadeAmount)));
            } else {
                paint.setAlpha((int) (204 * (1 - fadeAmount)));
            }

            // shorten names that don't fit, at most 100 tries
            if (bounds.right > (getSize().getX() - xOffset)) {
                int truncateIndex = title.length();
                int i = 0;
                while (i < 100 && truncateIndex > 0) {
                    // Each try drops one character and measures the result with "..." appended; if
                    // 100 tries still do not fit, the title keeps the cut reached so far.
                    paint.getCachedTextBounds(title.substring(0, truncateIndex) + "...", 0, truncateIndex + 3, bounds);
                    if (bounds.right < (getSize().getX() - xOffset)) break;
                    truncateIndex--;
                    i++;
                }
                title = title.substring(0, truncateIndex) + "...";
            }
            // Skips names whose glyph box lies wholly above or below the canvas; bounds here
            // belong to the title as drawn, shortened or not.
            if(bounds.bottom + yOffset > 0 && bounds.top + yOffset < canvas.getHeight()) {
                canvas.drawText(title, xOffset, yOffset, paint);
            }
        }
    }

    /**
     * Draws the names side by side, each centred across the strip's height; unlike drawVertical,
     * it does not shorten long names.
     */
    public void drawHorizontal(DrawCanvas canvas) {
        Rect bounds = new Rect();
        if(offsets.isEmpty()) layoutHorizontal();
        for (FontEntry entry : allFonts) {
            String title = entry.getPath();
            PaintWrapper paint = labelPaints.get(entry);

            paint.getCachedTextBounds(title, 0, title.length(), bounds);

            float midOffset = (getSize().getX() / 2f) - (bounds.left + bounds.right) / 2f;
            float xOffset = offset + midOffset + offsets.get(entry);
            float yOffset = (getSize().getY() / 2f) - (bounds.top + bounds.bottom) / 2f;

            if (entry == getSelectedEntry()) {
                paint.setAlpha((int) (255 * (1 - fadeAmount)));
            } else {
                paint.setAlpha((int) (204 * (1 - fadeAmount)));
            }
            // Skips names that lie wholly left or right of the canvas.
            if(bounds.right + xOffset > 0 && bounds.left + xOffset < canvas.getWidth()) {
                canvas.drawText(title, xOffset, yOffset, paint);
            }
        }
    }

    public void setFadeAmount(float amount) {
        fadeAmount = amount;
    }

    /**
     * Selects and stores index, marks it as already reported so that update does not report it
     * again, and tells the listener directly. Index 0 becomes 1 when the app is not unlocked,
     * skipping the blank entry.
     */
    public void selectIndex(int index) {
        if (systemFonts == null) return;
        if (systemFonts.isEmpty()) return;


        if (index == 0 && !getConfig().isUnlocked()) {
            index = 1;
        }
        setSelected(index);
        lastIndex = index;
        FontEntry entry = getSelectedEntry();
        if (entry != null) {
            listener.onFontChosen(entry);
        }

    }

    /**
     * Without the basic bundle, an index among the user fonts is stored as the last system font,
     * so a later loadPrefs restores a system font; the selection in memory still keeps the given
     * index.
     */
    public void setSelected(int index) {
        if (systemFonts == null) return;
        selected = index;

        SharedPreferences preferences = getConfig().getActivity().getSharedPreferences("QuickPreferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        if (index > systemFonts.size() - 1 && !hasBasicBundle) {
            editor.putInt("defaultFont", systemFonts.size() - 1);
        } else {
            editor.putInt("defaultFont", index);
        }
        editor.apply();
    }

    public void setHasBasicBundle(boolean hasBasicBundle) {
        this.hasBasicBundle = hasBasicBundle;
    }

    /**
     * The Guava event bus delivers each posted Invoice here, because the constructor registers
     * this object; this method can set hasBasicBundle but never clear it.
     */
    @Subscribe
    public void notifyBillingSuccessful(Invoice invoice) {
        if (Inventory.getInstance().isAllowedSku("com.rallera.quick.bundles.basic")) {
            hasBasicBundle = true;
        }
    }

    /**
     * When the canvas is at least as tall as wide, the size is the full canvas width by rowHeight;
     * otherwise it is rowHeight wide by the full canvas height.
     */
    @Override
    public Vec2 getSize() {
        return getCanvasHeight() >= getCanvasWidth() ? new Vec2(getCanvasWidth(), rowHeight) : new Vec2(rowHeight, getCanvasHeight());
    }
}
