/*
 * Draws an upsell banner that slides in with the shared progress value and triggers a purchase of
 * the basic bundle when tapped. The constructor builds three static text blocks plus an empty
 * headline. The bundle title fills the headline later, and it is repositioned whenever the screen
 * size or horizontal offset changes. update animates dimLevel, which draw uses to shade the
 * rounded background. dispatchTouch only reacts once progress passes 0.9, and a tap there both
 * starts the dim animation and posts the purchase event.
 */
package com.rallera.quick.ui;

import android.graphics.Typeface;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.Context2;
import com.rallera.engine.event.EventType2;
import com.rallera.engine.event.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Size;
import com.rallera.document.canvas.LayoutGroup;
import com.rallera.document.canvas.TextBlock;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.TouchEvent;
import com.rallera.engine.store.bundle.BundleEvent;
import com.rallera.engine.store.bundle.ProductPurchaseEvent;

public class UpgradePanel extends LayoutGroup {

    /**
     * Reused by draw for both the filled background and its outline, so its style and colour are
     * reset before each use.
     */
    private Paint2 paint10;

    /**
     * Set by a tap in dispatchTouch and cleared by update once dimLevel reaches minDimLevel.
     */
    boolean dismissing = false;
    private float dimLevel = 1.0f;

    /**
     * Horizontal inset from the right edge, shared by the headline position and the background
     * rectangle's right edge.
     */
    private float offsetX = 0;
    private float minDimLevel = 0.1f;
    private float midDimLevel = 0.5f;
    private TextBlock headline;
    private float height;
    private float margin;
    private float radius;

    public UpgradePanel(Context2 context) {
        super(context);
        paint10 = getRenderer().createPaint();
        paint10.setStrokeWidth(padding / 4);
        // All geometry is a multiple of the inherited padding, so it scales with whatever padding
        // the base class holds.
        height = padding * 20;
        margin = padding * 3;
        radius = padding * 2;
        float unit = padding * 2;
        float offsetY = padding * 2;
        getEventBus().register(this);

        Typeface medium = getRenderer().loadTypeface(FontSource.ASSET,context.getConfig().getMediumFont());
        Typeface light = getRenderer().loadTypeface(FontSource.ASSET,context.getConfig().getLightFont());
        Typeface handwriting = getRenderer().loadTypeface(FontSource.ASSET,"fonts/free/PlayfairDisplay-Italic.ttf");

        Paint2 paint1 = getRenderer().createPaint();
        paint1.setTypeface(medium);
        paint1.setTextSize(padding * 3.5f);
        paint1.setColor(ColorUtils.WHITE);

        Paint2 paint2 = getRenderer().createPaint();
        paint2.setTypeface(light);
        paint2.setTextSize(padding * 3.5f);
        paint2.setColor(ColorUtils.WHITE);

        Paint2 paint3 = getRenderer().createPaint();
        paint3.setTypeface(handwriting);
        paint3.setTextSize(padding * 3.5f);
        paint3.setColor(ColorUtils.WHITE);

        TextBlock tb1 = new TextBlock(getContext(), paint1);
        tb1.addLine("16 Premium Fonts");
        tb1.setPosition(margin + unit,margin + offsetY);
        addChild(tb1);

        Rect2 textBounds = new Rect2();
        // The measured width lets the " & " block start exactly where "16 Premium Fonts" ends on
        // the same baseline.
        paint1.measureText("16 Premium Fonts",0,"16 Premium Fonts".length(),textBounds);

        TextBlock tb3 = new TextBlock(getContext(), paint3);
        tb3.addLine(" & ");
        tb3.setPosition(tb1.getX() + textBounds.getWidth(),tb1.getY());
        addChild(tb3);

        TextBlock tb2 = new TextBlock(getContext(), paint2);
        tb2.addLine("Watermark Removal");
        // Placed one scaled text size plus one padding below the first line, left-aligned with it.
        tb2.setPosition(unit + margin,offsetY + margin + paint2.getScaledTextSize() + (padding * 1));
        addChild(tb2);

        // Left empty here; onBundleLoaded adds its single line, so it has no content until that
        // runs.
        headline = new TextBlock(getContext(), paint1);

        addChild(headline);
    }

    public void onBundleLoaded(BundleEvent event) {
        // Looks up the basic bundle by id and appends its title. layoutHeadline must follow,
        // because the position depends on the new text width.
        headline.addLine(event.getBundles().getBundle("com.rallera.quick.bundles.basic").getTitle());
        layoutHeadline();
    }

    @Subscribe
    public void onScreenSize(ScreenEvent e) {
        if (e.getType() == EventType2.SCREEN_SIZE) {
            setScreenWidth((int) e.getSize().getWidth());
            setScreenHeight((int) e.getSize().getHeight());
            layoutHeadline();
        }
    }

    /**
     * Right-aligns the headline: x = screen width − margin − headline width − 2·padding − offsetX.
     * y centres it in the panel height, raised by one padding.
     */
    private void layoutHeadline() {

        headline.setPosition(getScreenWidth() - margin - headline.getSize().getWidth() -
                (padding * 2) - offsetX,getSize().getHeight() / 2 - (headline.getSize().getHeight() / 2) - (padding * 1));
    }

    @Override
    public Size getSize() {
        // The width follows the screen, while the height stays fixed at padding × 20 from the
        // constructor.
        return new Size(getScreenWidth(),height);
    }

    @Override
    public void update(long resolution) {
        super.update(resolution);

        // Fade rate is one full unit per 300 ms. With 16 ms frames, tween ≈ 0.053, so going from
        // 1.0 to 0.1 takes about 17 frames.
        float tween = (float) resolution / 300;

        // While dismissing, fade down to minDimLevel; otherwise fade back up to full.
        if (dismissing) {
            if (dimLevel >= minDimLevel) {
                if (dimLevel - tween < minDimLevel) {
                    // Clamping and clearing dismissing in the same step means the next update
                    // takes the else branch and fades straight back up to 1.0.
                    dimLevel = minDimLevel;
                    dismissing = false;
                } else {
                    dimLevel = dimLevel - tween;
                }
            }
        } else {
            if (dimLevel < 1.0f) {
                if (dimLevel + tween > 1.0f) {
                    dimLevel = 1.0f;
                } else {
                    dimLevel = dimLevel + tween;
                }
            }
        }
    }

    public void setSlideProgress(float progress) {
        this.progress = progress;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        layoutHeadline();
    }

    @Override
    public void draw(Canvas2 c) {
        // Only drawn while not enabled and partly slid in. In portrait (taller than wide) it
        // slides in from the right, otherwise from the bottom. With progress 0.5 and width 1080,
        // the shift is 540.
        if (!isEnabled() && progress != 0f) {
            c.save();
            c.translate(getX(), getY());
            if (c.getHeight() > c.getWidth()) {
                c.translate(getSize().getWidth()- (progress *getSize().getWidth()),0);
            } else {
                c.translate(0,c.getHeight() - (progress * c.getHeight()));
            }

            Rect2 rect = new Rect2((int) margin,(int)  margin,
                    (int)  (getSize().getWidth() - margin - offsetX),
                    (int)  (getSize().getHeight() - margin)
            );

            paint10.setStyle(PaintStyle.FILL);
            // The last colour component is round(66 × dimLevel): 66 at full level and 7 at the 0.1
            // minimum.
            paint10.setColor(ColorUtils.argb(255,255,255,Math.round(66 * dimLevel)));
            c.drawRoundRect(rect,radius,radius,paint10);
            paint10.setStyle(PaintStyle.STROKE);
            paint10.setColor(ColorUtils.argb(255,255,255,192));
            c.drawRoundRect(rect,radius,radius,paint10);

            c.restore();
            // After restore, the same slide offset is applied again so the child text blocks move
            // with the background.
            if (c.getHeight() > c.getWidth()) {
                c.translate(getSize().getWidth() - (progress * getSize().getWidth()), 0);
            } else {
                c.translate(0,c.getHeight() - (progress * c.getHeight()));
            }
            super.draw(c);

        }
    }

    private void requestBasicBundle() {
        getEventBus().post(new ProductPurchaseEvent("com.rallera.quick.bundles.basic"));
    }

    @Override
    public boolean dispatchTouch(TouchEvent e) {
        // Touches only count once the panel is more than 90% slid in. Double taps are swallowed
        // there, and anything else outside a tap in bounds returns false to pass through.
        if (progress != 0f && progress > 0.9f) {

            if (e.getType() == GestureType.DOUBLE_TAP) {
                return true;
            }

            if (containsPoint(e)) {
                if (e.getType() == GestureType.TAP) {
                    dismissing = true;
                    requestBasicBundle();
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
