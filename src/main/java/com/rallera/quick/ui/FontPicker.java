/*
 * Shows every available font as its own name rendered in that font, along a scrolling strip that
 * runs horizontally when the screen is at least as tall as wide and vertically otherwise. draw
 * caches a height-normalized Paint per font, the layout methods fill offsets with each item's
 * distance from the first, and scrollOffset shifts the whole strip. offsetForIndex gives the
 * scrollOffset that centers an item, and nearestIndex finds the item closest to center.
 * dispatchTouch drags scrollOffset and picks a target index on release; update eases toward it and
 * reports each newly centered font to the listener. setSelectedIndex saves the choice as
 * defaultFont in preferences, which the first draw restores.
 */
package com.rallera.quick.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.Context2;
import com.rallera.engine.billing.events.InventoryEvent;
import com.rallera.engine.billing.events.PurchaseSuccessEvent;
import com.rallera.engine.billing.model.Inventory;
import com.rallera.app.core.FontItem;
import com.rallera.engine.events.EventType2;
import com.rallera.engine.events.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Size;
import com.rallera.document.canvas.ScrollPanel;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FontPicker extends ScrollPanel {
    private List<FontItem> primaryFonts;
    private List<FontItem> secondaryFonts;
    private boolean basicBundleOwned;
    /**
     * Latest purchase inventory, refreshed by load and by PurchaseSuccessEvent; only the basic
     * bundle's ownership is read from it.
     */
    private Inventory bundles;
    /**
     * One Paint per font, created lazily in draw with a normalized text size; layout and drawing
     * expect an entry for every item in allFonts.
     */
    private Map<FontItem, Paint2> paintCache;
    /**
     * Per-font position along the scroll axis relative to the first item's centered spot; cleared
     * on size changes and rebuilt lazily by the draw paths.
     */
    private Map<FontItem, Float> offsets;
    private FontPickerListener listener;
    private Paint2 paint9;
    private float fade;
    /**
     * Shift applied to every item; equals minus an item's offset when that item is centered, so it
     * becomes more negative as the strip advances.
     */
    private float scrollOffset;
    /**
     * Sum of negated scroll deltas during a drag, shrunk on every update; used on release to
     * project where the fling lands.
     */
    private float velocity2;
    private float rowSpacing;
    /**
     * Index last reported to the listener; starts at Integer.MAX_VALUE so the first clamped
     * nearest index always differs and is reported.
     */
    private int lastIndex;
    /**
     * Reference text height, one ninth of fixedSize; each cached Paint is scaled so its sample
     * string is about this tall.
     */
    private float textSize;
    private float padding3;
    private boolean dragging2;
    /**
     * startSettle sets 5; the next update then snaps scrollOffset onto its target and lowers it to
     * 4, so the snap happens once per call.
     */
    private int settleFrames;
    private int selectedIndex;
    /**
     * Blank-named item inserted at index 0 for non-premium users, shifting every primary index by
     * one.
     */
    private FontItem spacerItem;
    private float itemSpacing;
    /**
     * False until the first draw restores the saved default; restoreDefaultFont clears it, and
     * draw sets it after calling.
     */
    private boolean defaultApplied;
    /**
     * Thickness of the strip across its scroll axis, 25 paddings.
     */
    private float fixedSize;
    /**
     * Cross-axis movement accumulated while it stays positive, compared with the dismiss
     * threshold.
     */
    private float dragTravel;
    /**
     * Total absolute along-axis movement in the current drag.
     */
    private float swipeDistance;
    /**
     * Nearest index at DOWN, compared on UP so that a fast flick that never left its item still
     * moves one step.
     */
    private int dragStartIndex;
    /**
     * Primary fonts followed by secondary fonts; every index in this class follows this order.
     */
    private List<FontItem> allFonts;
    /**
     * Set by load; until then update neither clamps nor reports centered fonts, and
     * getBottomFraction returns 0.
     */
    private boolean active;

    public FontPicker(Context2 context) {
        super(context);
        fixedSize = padding * 25;
        paint9 = getRenderer().createPaint();
        paint9.setColor(ColorUtils.BLACK);
        paintCache = new HashMap<FontItem, Paint2>();
        offsets = new HashMap<FontItem, Float>();
        itemSpacing = padding * 6;
        lastIndex = Integer.MAX_VALUE;
        textSize = fixedSize / 9f;
        padding3 = padding * 3;
        spacerItem = new FontItem("         ", null);
        getEventBus().register(this);
    }

    public void setListener(FontPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Assigns primaryFonts directly, so ensureFontsLoaded's spacer insertion, which runs only
     * while primaryFonts is null, is skipped when load comes first.
     */
    public void load(InventoryEvent event) {
        active = true;
        bundles = event.getInventory();
        if (bundles.owns("com.rallera.quick.bundles.basic")) {
            basicBundleOwned = true;
        }
        primaryFonts = getContext().getStore().getPrimaryFonts();
        secondaryFonts = getContext().getStore().getFonts(null);
    }

    /**
     * Reads defaultFont, or 3 if none was saved; a saved 0 becomes 1. startSettle makes the next
     * update jump straight to the choice instead of easing.
     */
    public void restoreDefaultFont() {
        defaultApplied = false;
        SharedPreferences prefs = getContext().getAndroidContext().getSharedPreferences("QuickPreferences", Context.MODE_PRIVATE);
        int index = prefs.getInt("defaultFont", 3);
        if (index == 0) {
            index = 1;
        }
        selectFont(index);
        startSettle();
    }

    /**
     * A purchase can set basicBundleOwned but never clears it.
     */
    @Subscribe
    public void onBundlesChanged(PurchaseSuccessEvent event) {
        bundles = event.getInventory();
        if (bundles.owns("com.rallera.quick.bundles.basic")) {
            basicBundleOwned = true;
        }
    }

    public void setBasicBundleOwned(boolean basicBundleOwned) {
        this.basicBundleOwned = basicBundleOwned;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    /**
     * Index 0 is moved to 1 for non-premium users. Setting lastIndex stops the next update from
     * reporting the same font again, since this method already reports it; the listener must be
     * set.
     */
    public void selectFont(int index) {
        if (primaryFonts != null && !primaryFonts.isEmpty()) {
            if (index == 0 && !getContext().isPremium()) {
                index = 1;
            }
            setSelectedIndex(index);
            lastIndex = index;

            FontItem item = getSelectedFont();
            if (item != null) {
                listener.onResult(item);
            }
        }
    }

    /**
     * Indexes past the primary list map into the secondary list: with 8 primaries, index 10 is
     * secondary item 2. Returns null for -1 and expects any other index to lie within the two
     * lists.
     */
    public FontItem getSelectedFont() {
        FontItem item = null;
        if (selectedIndex != -1) {
            if (selectedIndex < primaryFonts.size()) {
                item = primaryFonts.get(selectedIndex);
            } else {
                item = secondaryFonts.get(selectedIndex - primaryFonts.size());
            }
        }
        return item;
    }

    /**
     * Strip spans the screen width when height >= width and the screen height otherwise, fixedSize
     * thick in the other direction.
     */
    @Override
    public Size getWidth() {
        if (getScreenHeight() >= getScreenWidth()) {
            return new Size(getScreenWidth(), fixedSize);
        }
        else {
            return new Size(fixedSize, getScreenHeight());
        }
    }

    /**
     * Offsets are discarded because spacing and centering depend on screen size. They are rebuilt
     * here only when paints already exist; otherwise the next draw lays them out. scrollOffset
     * then jumps to center the selected font without easing.
     */
    public void onScreenSizeChanged(ScreenEvent event) {
        if (event.getType() != EventType2.SCREEN_SIZE) return;
        setScreenHeight((int) event.getSize().getHeight());
        setScreenWidth((int) event.getSize().getWidth());

        // Vertical rows step a fifth of the screen height plus textSize.
        rowSpacing = getScreenHeight() / 5f;
        offsets.clear();
        ensureFontsLoaded();
        if (!paintCache.isEmpty()) {
            if (getScreenHeight() >= getScreenWidth()) {
                layoutHorizontal();
            } else {
                layoutVertical();
            }
            scrollOffset = offsetForIndex(selectedIndex);
        }
    }

    /**
     * Each list is fetched only while still null. allFonts is built once from the lists present at
     * that moment and is not rebuilt afterwards.
     */
    public void ensureFontsLoaded() {
        if (primaryFonts == null && getContext().getStore().getPrimaryFonts() != null) {
            primaryFonts = getContext().getStore().getPrimaryFonts();
            if (!getContext().isPremium()) {
                // Spacer borrows the first real font's typeface and is then inserted ahead of it.
                spacerItem.setTypeface(primaryFonts.get(0).getTypeface());
                spacerItem.setFileName("");
                primaryFonts.add(0, spacerItem);
            }
        }
        if (secondaryFonts == null && getContext().getStore().getFonts(null) != null) {
            secondaryFonts = getContext().getStore().getFonts(null);
        }
        if (allFonts == null) {
            allFonts = new ArrayList<FontItem>();
            allFonts.addAll(primaryFonts);
            allFonts.addAll(secondaryFonts);
        }
    }

    @Override
    public void draw(Canvas2 canvas) {
        // Nothing is drawn while isEnabled() is true, children included.
        if (isEnabled()) return;
        // Screen size is refreshed from the canvas each frame, so the orientation test below uses
        // the canvas, not the last ScreenEvent.
        setScreenHeight(canvas.getHeight());
        setScreenWidth(canvas.getWidth());
        canvas.save();
        canvas.translate(getKey(), getTitle());

        // Background alpha falls from 255 to 0 as fade goes from 0 to 1.
        paint9.setAlpha((int) (255 * (1 - fade)));
        canvas.drawRect(0, 0, getWidth().getWidth(), getWidth().getHeight(), paint9);

        ensureFontsLoaded();

        String s;
        Rect2 rect = new Rect2();

        Iterator<FontItem> iterator = allFonts.iterator();
        while (iterator.hasNext()) {
            FontItem item = iterator.next();
            s = item.getFileName();

            if (!paintCache.containsKey(item)) {
                Paint2 p = getRenderer().createPaint();
                p.setColor(ColorUtils.WHITE);
                p.setAntiAlias(true);
                p.setTextSize(textSize);
                p.setTypeface(item.getTypeface());

                // Empty names, such as the spacer's, are measured as "Dummy Font" so the measured
                // height, used as a divisor below, is not zero.
                if (s.equals("")) {
                    s = "Dummy Font";
                }

                // Scale the text size so every font renders at the same height
                p.measureText(s, 0, s.length(), rect);
                // With textSize 20 and a measured height of 25, the new size is 20 / 25 * 20 = 16,
                // bringing the sample back to about 20 tall.
                float height = Math.abs(rect.top) + Math.abs(rect.bottom);
                p.setTextSize((textSize / height) * textSize);
                paintCache.put(item, p);
            }
        }

        // Strict comparison here, so a square canvas is drawn as a vertical list.
        if (canvas.getHeight() > canvas.getWidth()) {
            drawHorizontal(canvas);
        }
        else {
            drawVertical(canvas);
        }

        // Runs on the first frame, once fonts and paints exist, so the saved index can be selected
        // and reported.
        if (!defaultApplied) {
            restoreDefaultFont();
            defaultApplied = true;
        }
        canvas.restore();
        super.draw(canvas);
    }

    /**
     * Each row's realY would center its glyphs in the strip. The offset moves it onto an evenly
     * spaced grid that starts at the first row's realY and steps by rowSpacing + textSize,
     * whatever the glyph bounds.
     */
    public void layoutVertical() {
        Rect2 rect = new Rect2();

        float pos = 0;

        for (FontItem item : allFonts) {
            String s = item.getFileName();

            Paint2 p = paintCache.get(item);
            p.measureText(s, 0, s.length(), rect);

            float realY = (getWidth().getHeight() / 2) - ((rect.top + rect.bottom) / 2);

            if (pos == 0) {
                pos = realY;
            }

            offsets.put(item, pos - realY);
            pos += (rowSpacing + textSize);
        }
    }

    /**
     * Same idea along x: each item starts where the previous item's measured width plus
     * itemSpacing ends. With strip width 300 and itemSpacing 30, a first name spanning 0 to 100
     * gets realX 100, offset 0, and pos becomes 230. A second name spanning 0 to 60 gets realX 120
     * and offset 110, so it draws at 230.
     */
    public void layoutHorizontal() {
        Rect2 rect = new Rect2();

        float pos = 0;

        for (FontItem item : allFonts) {
            String s = item.getFileName();

            Paint2 p = paintCache.get(item);
            p.measureText(s, 0, s.length(), rect);

            float realX = getWidth().getWidth() / 2 - (rect.left + rect.right) / 2;

            if (pos == 0) {
                pos = realX;
            }

            offsets.put(item, pos - realX);
            // The fade alpha set here is overridden per item by drawHorizontal.
            p.setAlpha((int) (255 * (1 - fade)));
            pos += (Math.abs(rect.left) + Math.abs(rect.right) + itemSpacing);
        }
    }

    /**
     * Names start padding3 from the left; the selected font gets alpha 255 and the others 204,
     * both scaled by (1 - fade).
     */
    public void drawVertical(Canvas2 canvas) {

        String s;
        Rect2 rect = new Rect2();

        if (offsets.isEmpty()) {
            layoutVertical();
        }

        for (FontItem item : allFonts) {

            float realX = padding3, realY;
            s = item.getFileName();
            Paint2 p = paintCache.get(item);
            p.measureText(s, 0, s.length(), rect);

            realY = (getWidth().getHeight() / 2) - ((rect.top + rect.bottom) / 2);

            realY += (offsets.get(item) + scrollOffset);

            if (item == getSelectedFont()) {
                p.setAlpha((int) (255 * (1 - fade)));
            } else {
                p.setAlpha((int) (204 * (1 - fade)));
            }

            // Shorten names that do not fit the row and append an ellipsis
            if (rect.right > getWidth().getWidth() - realX) {
                int length = s.length();
                // Drops one character per pass, for at most 100 passes, and stops once name plus
                // "..." fits or nothing is left.
                for (int i = 0; i < 100; i++) {
                    if (length <= 0) break;

                    // rect now holds the shortened text's bounds, which the visibility test below
                    // uses.
                    p.measureText(s.substring(0, length) + "...", 0, length + 3, rect);

                    if (rect.right < getWidth().getWidth() - realX) break;
                    --length;
                }
                s = s.substring(0, length) + "...";
            }


            // Rows lying wholly above or below the canvas are skipped.
            if (rect.bottom + realY > 0 && rect.top + realY < canvas.getHeight()) {
                canvas.drawText(s, realX, realY, p);
            }
        }

    }

    /**
     * Each name is centered vertically in the strip and placed along x by its offset plus
     * scrollOffset; names wholly off either side are not drawn.
     */
    public void drawHorizontal(Canvas2 canvas) {

        String s;
        Rect2 rect = new Rect2();

        if (offsets.isEmpty()) {
            layoutHorizontal();
        }

        for (FontItem item : allFonts) {

            float realX, realY;
            s = item.getFileName();
            Paint2 p = paintCache.get(item);
            p.measureText(s, 0, s.length(), rect);

            realX = (getWidth().getWidth() / 2) - ((rect.left + rect.right) / 2);

            realX += (offsets.get(item) + scrollOffset);

            realY = (getWidth().getHeight() / 2) - ((rect.top + rect.bottom) / 2);

            if (item == getSelectedFont()) {
                p.setAlpha((int) (255 * (1 - fade)));
            } else {
                p.setAlpha((int) (204 * (1 - fade)));
            }

            if (rect.right + realX > 0 && rect.left + realX < canvas.getWidth()) {
                canvas.drawText(s, realX, realY, p);
            }
        }
    }

    /**
     * Returns the negated offset, the scrollOffset at which the item sits at its centered
     * position. Negative indexes give 0, indexes past the end use the last secondary font, and
     * items with no layout entry give 0.
     */
    private float offsetForIndex(int index) {

        if (index < 0) {
            return 0;
        }

        FontItem item = null;
        if (primaryFonts != null) {
            if (index < primaryFonts.size()) {
                item = primaryFonts.get(index);
            } else if (index < (primaryFonts.size() + secondaryFonts.size())) {
                item = secondaryFonts.get(index - primaryFonts.size());
            } else {
                item = secondaryFonts.get(secondaryFonts.size() -1);
            }
            if (offsets.containsKey(item)) {
                return -offsets.get(item);
            }
        }
        return 0;
    }

    /**
     * Finds the item whose offset plus the given scrollOffset is closest to zero, i.e. nearest its
     * centered position. Returns -1 when a list is missing or no offsets exist; indexOf resolves
     * an item listed twice to its first position.
     */
    private int nearestIndex(float scrollOffset) {
        int nearestIndex = -1;
        if (primaryFonts != null && secondaryFonts != null) {
            float nearestDelta = Float.MAX_VALUE;
            FontItem item;

            for (FontItem fontItem : primaryFonts) {
                item = fontItem;
                if (offsets.containsKey(item)) {
                    float current = Math.abs(offsets.get(item) + scrollOffset);
                    if (current < nearestDelta) {
                        nearestDelta = current;
                        nearestIndex = primaryFonts.indexOf(item);
                    }
                }
            }

            for (FontItem fontItem : secondaryFonts) {
                item = fontItem;
                if (offsets.containsKey(item)) {
                    float current = Math.abs(offsets.get(item) + scrollOffset);
                    if (current < nearestDelta) {
                        nearestDelta = current;
                        nearestIndex = secondaryFonts.indexOf(item) + primaryFonts.size();
                    }
                }
            }
        }

        return nearestIndex;
    }

    @Override
    public void update(long elapsed) {
        // With a 50 ms frame, ratio 0.25 closes a quarter of the gap to the selected item; at 200
        // ms or more it lands exactly.
        float ratio = elapsed / 200f;
        if (ratio > 1) ratio = 1;
        if (settleFrames == 5) {
            --settleFrames;
            ratio = 1;
        }
        // Easing pauses while a drag owns scrollOffset.
        if (!dragging2) {
            scrollOffset += ((offsetForIndex(selectedIndex) - scrollOffset) * ratio);
        }

        if (active) {
            int nearest = nearestIndex(scrollOffset);
            // Clamping turns -1 from an empty layout into 0.
            if (nearest < 0) {
                nearest = 0;
            }
            if (nearest >= primaryFonts.size() + secondaryFonts.size()) {
                nearest = (primaryFonts.size() + secondaryFonts.size()) - 1;
            }

            // Reporting only on change delivers each font once as it passes center, not on every
            // frame.
            if (!offsets.isEmpty() && lastIndex != nearest) {
                lastIndex = nearest;
                FontItem newFontItem;
                if (nearest < primaryFonts.size()) {
                    newFontItem = primaryFonts.get(nearest);
                } else {
                    newFontItem = secondaryFonts.get(nearest - primaryFonts.size());
                }
                listener.onResult(newFontItem);
            }
        }
        // Velocity is divided by 1 + 2 * ratio, so by 3 for frames of 200 ms or longer.
        velocity2 /= (1.0f + ratio * 2.0f);
        super.update(elapsed);
    }

    public void startSettle() {
        settleFrames = 5;
    }

    /**
     * Returns 1 while the first item is at or past center and falls linearly to 0 as item 1
     * reaches center. With offset(item 1) = 200 and scrollOffset = -50 the result is 1 - 0.25 =
     * 0.75. At least two primary fonts are needed.
     */
    public float getTopFraction() {
        float fraction = 0;
        if (primaryFonts != null && offsets.containsKey(primaryFonts.get(1))) {
            if (-scrollOffset < offsets.get(primaryFonts.get(1))) {
                fraction = -scrollOffset / offsets.get(primaryFonts.get(1));
                if (fraction < 0) {
                    fraction = 0;
                }
                fraction = 1 - fraction;
            }
        }
        return fraction;
    }

    /**
     * Applies only without the basic bundle. It is 0 until the last primary font passes center,
     * ramps linearly to 1 at the first secondary font, and stays 1 beyond. Offsets 1000 and 1200
     * with scrollOffset -1100 give |100 / -200| = 0.5.
     */
    public float getBottomFraction() {
        float fraction = 0;
        if (!basicBundleOwned && active) {
            if (secondaryFonts != null && primaryFonts != null && offsets.containsKey(primaryFonts.get(primaryFonts.size() - 1)) && offsets.containsKey(secondaryFonts.get(0))) {
                if (-scrollOffset > offsets.get(secondaryFonts.get(0))) {
                    fraction = 1;
                } else if (Math.round(-scrollOffset) > Math.round(offsets.get(primaryFonts.get(primaryFonts.size() - 1)))) {
                    fraction = Math.abs((-scrollOffset - offsets.get(primaryFonts.get(primaryFonts.size() - 1))) / (offsets.get(primaryFonts.get(primaryFonts.size() - 1)) - offsets.get(secondaryFonts.get(0))));
                }
            }
        }
        return fraction;
    }

    @Override
    public boolean dispatchTouch(TouchEvent touch) {
        boolean intercepted = false;
        // Touches are reported unhandled while isEnabled() is true or before both font lists
        // exist.
        if (isEnabled()) return false;

        if (secondaryFonts != null && primaryFonts != null) {
            if (touch.getType() == GestureType.DOWN) {
                boolean intercept;
                // A DOWN starts a drag only below the strip's top (screen taller than wide) or
                // right of its left edge otherwise; the selection jumps to the currently nearest
                // item.
                if (getScreenHeight() > getScreenWidth()) {
                    intercept = touch.getTouchY() > getAbsoluteY();
                }
                else {
                    intercept = touch.getTouchX() > getAbsoluteX();
                }
                if (intercept) {
                    dragging2 = true;
                    velocity2 = 0;
                    swipeDistance = 0;
                    setSelectedIndex(nearestIndex(scrollOffset));
                    dragStartIndex = nearestIndex(scrollOffset);
                }
            }

            if ((touch.getType() == GestureType.UP) && dragging2) {
                // Landing index is projected five velocity units ahead: scrollOffset -400 with
                // velocity -60 chooses the item nearest -700.
                setSelectedIndex(nearestIndex(scrollOffset + (velocity2 * 5)));
                // A quick flick that lands on the start item still moves one step
                if (selectedIndex == dragStartIndex && Math.abs(velocity2) > (padding * 0.5F)) {
                    setSelectedIndex(dragStartIndex + (velocity2 > 0 ? -1 : 1));
                }
                // Clamping keeps both the projection and the one-step flick inside the combined
                // list.
                if (selectedIndex < 0) {
                    setSelectedIndex(0);
                } else if (selectedIndex >= (primaryFonts.size() + secondaryFonts.size())) {
                    setSelectedIndex((primaryFonts.size() + secondaryFonts.size()) - 1);
                }
                dragging2 = false;
            } else if (touch.getType() == GestureType.MOVE && dragging2) {
                float deltaY, deltaX;
                if (getScreenHeight() > getScreenWidth()) {
                    // When the screen is taller than wide, the along-strip delta comes from
                    // getStartX() and the cross delta from getObjectX(); the roles swap otherwise.
                    // Both are applied as per-event increments.
                    deltaY = touch.getStartX();
                    deltaX = touch.getObjectX();
                }
                else {
                    deltaX = touch.getStartX();
                    deltaY = touch.getObjectX();
                }
                scrollOffset -= deltaY;
                velocity2 -= deltaY;
                swipeDistance += Math.abs(deltaY);
                // Cross movement accumulates only while positive; any non-positive step restarts
                // the count.
                if (deltaX > 0) {
                    dragTravel += deltaX;
                } else {
                    dragTravel = 0;
                }
                // A long cross swipe with little scrolling dismisses the picker
                if (dragTravel > padding * 8 && swipeDistance < padding * 5) {
                    // Ending the drag here means the following UP picks no new index.
                    listener.dismiss();
                    dragging2 = false;
                    dragTravel = 0;
                }
                intercepted = true;
            }
            else {
                // Other events go to the panel; inside its bounds they are consumed, except an UP
                // with no drag in progress.
                intercepted = super.dispatchTouch(touch);
                if (containsPoint(touch)) {
                    intercepted = (touch.getType() != GestureType.UP || dragging2);
                }
            }
        }
        return intercepted;
    }

    /**
     * Ignored until primaryFonts is loaded. Every call saves defaultFont through apply. Index 10
     * with 8 primaries and no basic bundle stores 7.
     */
    public void setSelectedIndex(int setSelectedIndex) {
        if (primaryFonts == null) return;
        selectedIndex = setSelectedIndex;

        SharedPreferences prefs = getContext().getAndroidContext().getSharedPreferences("QuickPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Without the basic bundle, store the last primary font instead.
        if (selectedIndex > primaryFonts.size() - 1 && !basicBundleOwned) {
            editor.putInt("defaultFont", primaryFonts.size() - 1);
        }
        else {
            editor.putInt("defaultFont", setSelectedIndex);
        }
        editor.apply();
    }
}
