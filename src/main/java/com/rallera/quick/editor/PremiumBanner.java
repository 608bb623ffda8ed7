/*
 * Draws a banner that slides in as progress rises from 0 to 1. It shows two white text lines, a
 * small italic " & " after the first line, and a price badge over a rounded translucent box, with
 * all sizes scaled from touchSlop. A tap on the fully shown banner posts a Token for the basic
 * bundle id and starts a pulse, which update fades down and back up. onPurchase fills the badge
 * with that bundle's price, and screen-size events and setRightInset move the badge to the right
 * edge.
 */
package com.rallera.quick.editor;

import android.graphics.Rect;
import android.graphics.Typeface;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.SourceType;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.TextListSprite;
import com.rallera.scene.image.TweenGroup;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.store.billing.Inventory;
import com.rallera.store.model.Product;
import com.rallera.store.model.Token;
import com.google.common.eventbus.Subscribe;

public class PremiumBanner extends TweenGroup
{
    /**
     * Starts empty; onPurchase appends its text, and layoutBadge places it from whatever size it
     * has at that moment.
     */
    private TextListSprite badge;
    private float cornerRadius;
    private PaintWrapper backgroundPaint;
    private float padding;
    private float height;
    /**
     * Set by a tap in hitTest and cleared by update when pulse reaches minPulse; while it is true
     * pulse falls, otherwise pulse climbs back to 1.
     */
    boolean animating = false;
    private float pulse = 1;
    private float minPulse = 0.1f;
    private float restingScale = 0.5f;
    /**
     * Space kept free on the right, taken off both the box's right edge and the badge's x
     * position.
     */
    private float rightInset = 0;

    public PremiumBanner(ConfigModule config)
    {
        super(config);
        this.backgroundPaint = this.getGraphicsFactory().createPaint();
        this.backgroundPaint.setStrokeWidth(0.25f * this.touchSlop);
        // Height is 20 touch slops, the box inset 3 and the corner radius 2; a slop of 10 gives
        // 200, 30 and 20 pixels.
        this.height = this.touchSlop * 20f;
        this.padding = this.touchSlop * 3f;
        this.cornerRadius = this.touchSlop * 2f;
        float xOffset = this.touchSlop * 2f;
        float yOffset = this.touchSlop * 2f;

        this.getBus().register(this);

        Typeface mediumFont = this.getGraphicsFactory().loadTypeface(SourceType.ASSET, config.getTheme().getMediumFont());
        Typeface lightFont = this.getGraphicsFactory().loadTypeface(SourceType.ASSET, config.getTheme().getLightFont());
        Typeface smallTypeface = this.getGraphicsFactory().loadTypeface(SourceType.ASSET, "fonts/free/PlayfairDisplay-Italic.ttf");

        PaintWrapper titleStyle = this.getGraphicsFactory().createPaint();
        titleStyle.setTypeface(mediumFont);
        titleStyle.setTextSize(this.touchSlop * 3.5f);
        titleStyle.setColor(ColorUtil.WHITE);

        PaintWrapper counterStyle = this.getGraphicsFactory().createPaint();
        counterStyle.setTypeface(lightFont);
        counterStyle.setTextSize(this.touchSlop * 3.5f);
        counterStyle.setColor(ColorUtil.WHITE);

        PaintWrapper smallStyle = this.getGraphicsFactory().createPaint();
        smallStyle.setTypeface(smallTypeface);
        smallStyle.setTextSize(this.touchSlop * 3.5f);
        smallStyle.setColor(ColorUtil.WHITE);

        TextListSprite line1 = new TextListSprite(this.getConfig(), titleStyle);
        line1.addLine("16 Premium Fonts");
        line1.setOffset(xOffset + this.padding, yOffset + this.padding);
        // line 1
        this.addChild(line1);

        // Measure the first line so the " & " can follow it.
        int width = 0;
        String text = "16 Premium Fonts";
        Rect bounds = new Rect();
        // Measured with the same titleStyle that draws the line, so the width matches what is
        // rendered.
        titleStyle.getCachedTextBounds(text, 0, text.length(), bounds);
        width = bounds.width();


        TextListSprite link = new TextListSprite(this.getConfig(), smallStyle);
        link.addLine(" & ");
        link.setOffset(line1.getOffsetX() + width, line1.getOffsetY());

        this.addChild(link);

        TextListSprite line2 = new TextListSprite(this.getConfig(), counterStyle);
        line2.addLine("Watermark Removal");
        line2.setOffset(xOffset + this.padding, yOffset + this.padding + counterStyle.getTextSize() + this.touchSlop * 1);
        // line 2
        this.addChild(line2);

        this.badge = new TextListSprite(getConfig(), titleStyle);
        this.addChild(this.badge);
    }

    private void layoutBadge() {
        // x keeps the badge's right edge padding + 2 slops + rightInset from the canvas edge, and
        // y centres the badge on the banner height and then lifts it one slop. With slop 10, width
        // 1080, a 100 x 40 badge and no inset: x = 1080 - 30 - 100 - 20 = 930, y = 100 - 20 - 10 =
        // 70.
        this.badge.setOffset(this.getCanvasWidth() - this.padding - this.badge.getSize().getX() - this.touchSlop * 2f - this.rightInset, this.getSize().getY() / 2f - this.badge.getSize().getY() / 2f - this.touchSlop * 1f);
    }

    private void openBasicBundle() {
        this.getBus().post(new Token("com.rallera.quick.bundles.basic"));
    }

    @Override
    public void update(long delta) {
        super.update(delta);

        // Fade the background down after a tap, then back up to full.
        float popCycle = 0.3f;
        // Fraction of the full pulse range covered this frame, so a whole sweep takes 300 ms: a 16
        // ms frame gives 16 / 300 ≈ 0.053, and going from 1 down to 0.1 takes about 17 frames.
        float affinityProgress = delta / (popCycle * 1000.0f);
        if(this.animating) {
            // Clamps at minPulse instead of overshooting and ends the fade-down there, so the else
            // branch then raises pulse back toward 1.
            if(this.pulse >= this.minPulse)
                if(this.pulse - affinityProgress < this.minPulse)
                {
                    this.pulse = this.minPulse;
                    this.animating = false;
                }
                else
                    this.pulse -= affinityProgress;
        }
        else
            if(this.pulse < 1) {
                if(this.pulse + affinityProgress > 1) {
                    this.pulse = 1;
                }
                else
                    this.pulse += affinityProgress;
            }


    }

    public void onPurchase(Product product) {
        // The product argument is not read; the price comes from the Inventory purchase for the
        // basic bundle id, and each call appends another line, whose position only changes at the
        // next layoutBadge.
        this.badge.addLine(Inventory.getInstance().getPurchase("com.rallera.quick.bundles.basic").getPrice());

    }

    @Override
    public void draw(final DrawCanvas canvas) {
        if (this.isValid()) return;

        // Zero progress leaves the banner a full width or height off screen, so nothing is drawn.
        if(this.progress == 0.0f)
            return;

        canvas.save();
        canvas.translate(this.getOffsetX(), this.getOffsetY());
        // Portrait slides the banner in from the right by (1 - progress) of its width, landscape
        // from the bottom by (1 - progress) of the canvas height; progress 0.5 with width 1080
        // shifts it 540.
        if(canvas.getHeight() > canvas.getWidth())
            canvas.translate(this.getSize().getX() - this.progress * this.getSize().getX(), 0);
        else
            canvas.translate(0, canvas.getHeight() - this.progress * canvas.getHeight());


        // Render our background.
        Rect size = new Rect((int) this.padding, (int) this.padding, (int) (this.getSize().getX() - this.padding - this.rightInset), (int) (this.getSize().getY() - this.padding));
        this.backgroundPaint.setStyle(PaintStyleType.FILL);
        // The fill's last argb argument follows the pulse: 0x42 (66) at rest, Math.round(6.6) = 7
        // at minPulse.
        this.backgroundPaint.setColor(ColorUtil.argb(255, 255, 255, Math.round(0x42 * this.pulse)));

        canvas.drawRoundRect(size, this.cornerRadius, this.cornerRadius, this.backgroundPaint);

        // The same paint is switched to a stroke, using the width set in the constructor, to
        // outline the box.
        this.backgroundPaint.setStyle(PaintStyleType.STROKE);
        this.backgroundPaint.setColor(ColorUtil.argb(255, 255, 255, 192));

        canvas.drawRoundRect(size, this.cornerRadius, this.cornerRadius, this.backgroundPaint);

        canvas.restore();

        // Applied again after restore so the children slide by the same amount as the background.
        if(canvas.getHeight() > canvas.getWidth())
            canvas.translate(this.getSize().getX() - this.progress * this.getSize().getX(), 0);
        else
            canvas.translate(0, canvas.getHeight() - this.progress * canvas.getHeight());

        // Render children
        super.draw(canvas);
    }

    @Override
    public boolean hitTest(GestureTransform gesture) {
        if(this.progress == 0)
            return false;

        // Only a nearly fully shown banner reacts. A double tap anywhere is reported as handled,
        // and a tap inside both starts the pulse and posts the Token.
        if(this.progress > 0.9f) {
            if (gesture.getGestureType() == GestureType.DOUBLE_TAP)
                return true;

            if (this.containsPoint(gesture) && gesture.getGestureType() == GestureType.TAP) {
                this.animating = true;
                this.openBasicBundle();
                return true;
            }
        }

        return false;
    }

    public void setSlideProgress(float progress) {
        // Writes the inherited progress that draw and hitTest read: 0 is hidden, 1 is fully in.
        this.progress = progress;
    }

    public void setRightInset(float inset) {
        this.rightInset = inset;
        this.layoutBadge();
    }

    @Subscribe
    public void onScreenChangeEvent(Navigation signal) {
        // Only screen-size events count; the canvas takes the new size and the badge is placed
        // again for the new width.
        if (signal.getType() != NavigationType.SCREEN_SIZE)
            return;

        this.setCanvasWidth((int) signal.getSize().getX());
        this.setCanvasHeight((int) signal.getSize().getY());
        this.layoutBadge();
    }

    @Override
    public Vec2 getSize() {
        // Width follows the canvas; height is fixed at 20 touch slops.
        return new Vec2(this.getCanvasWidth(), this.height);
    }
}
