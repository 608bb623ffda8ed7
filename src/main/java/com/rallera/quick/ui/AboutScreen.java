/*
 * Builds an about panel: the constructor stacks a help row, a second-app promotion, the version
 * text and, for hyphenated versions, a purchase-clearing button down a running y coordinate, and
 * keeps the total as contentHeight. draw dims the whole screen with a gradient scaled by the
 * inherited progress value. It then shifts the content down by (1 - eased progress) times
 * contentHeight, so the panel slides in as progress grows. dispatchTouch assigns a DOWN touch to a
 * row purely by its y coordinate against each child's absolute position, then posts events to the
 * bus or calls the listener. enable and disable only choose the animation duration before
 * delegating.
 */
package com.rallera.quick.ui;

import android.graphics.Color;
import android.graphics.Typeface;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.Context2;
import com.rallera.engine.events.AnalyticsEvent;
import com.rallera.engine.events.EventType2;
import com.rallera.engine.events.ResetEvent;
import com.rallera.engine.events.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.scene.Size;
import com.rallera.document.canvas.AssetSprite;
import com.rallera.document.canvas.ImageNode;
import com.rallera.document.canvas.LayoutGroup;
import com.rallera.document.canvas.TextBlock;
import com.rallera.document.canvas.TextNode;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.TouchEvent;
import com.rallera.quick.events.TextHolder;

import java.io.IOException;

public class AboutScreen extends LayoutGroup {
	/**
	 * Left inset of every row, three paddings wide; the divider line in draw is inset by it on
	 * both ends.
	 */
	private float margin;
	private AboutListener listener;
	private Paint2 gradientPaint;
	private TextBlock helpLabel;
	/**
	 * Bottom of the last row plus five paddings; getWidth reports it as the height, and draw uses
	 * it as the slide distance.
	 */
	private float contentHeight;
	/**
	 * Starts disabled with fade alpha 0; after construction only onScreenSizeChanged changes it.
	 */
	private ImageNode hintArrow;
	/**
	 * Null unless the version string contains '-', which is why dispatchTouch null-checks it
	 * before hit-testing.
	 */
	private TextNode debugLabel;
	/**
	 * Kept as a field because dispatchTouch uses its vertical bounds as the tap band for the
	 * promoted-app row.
	 */
	private AssetSprite logoImage;

	public AboutScreen(Context2 context) throws IOException {
		super(context);
		// Registration lets the bus deliver ScreenEvent to onScreenSizeChanged.
		context.getEventBus().register(this);
		margin = padding * 3;
		gradientPaint = context.getRenderer().createPaint();

		Typeface titleTypeFace = getRenderer().loadTypeface(FontSource.ASSET, context.getAppConfig().getTitleFontPath());
		Typeface bodyTypeFace = getRenderer().loadTypeface(FontSource.ASSET, context.getAppConfig().getSmallFontPath());

		Paint2 titlePaint = getRenderer().createPaint();
		titlePaint.setTypeface(titleTypeFace);
		titlePaint.setTextSize(padding * 3.5f);
		titlePaint.setColor(ColorUtils.WHITE);

		Paint2 textPaint = getRenderer().createPaint();
		textPaint.setTypeface(getRenderer().loadTypeface(FontSource.ASSET, "fonts/nonuser/Libertad-Light.otf"));
		textPaint.setTextSize(padding * 2.2f);
		textPaint.setColor(ColorUtils.rgb(150, 150, 150));
        
        Paint2 creditsPaint = getRenderer().createPaint();
        creditsPaint.setTypeface(getRenderer().loadTypeface(FontSource.ASSET, "fonts/nonuser/Libertad-Light.otf"));
        creditsPaint.setTextSize(padding * 3.5f);
        creditsPaint.setColor(ColorUtils.rgb(128, 128, 128));

		Paint2 versionPaint = getRenderer().createPaint();
		versionPaint.setTypeface(bodyTypeFace);
		versionPaint.setTextSize(padding * 2f);
		versionPaint.setColor(ColorUtils.WHITE);

		float currentY = 0;

		// Rows are placed by accumulating currentY: help at 15 paddings, first credits line at 25,
		// logo row at 35, version at about 53 (35 + a 10-padding logo + 8).
		currentY += (padding * 15);
		helpLabel = new TextBlock(getContext(), titlePaint);
		helpLabel.addLine("HELP & FEEDBACK");
		helpLabel.setPosition(margin, currentY);
		addChild(helpLabel);

		currentY += (padding * 10);
		TextBlock creditsLabel = new TextBlock(getContext(), creditsPaint);
		creditsLabel.addLine("Check out our other app!");
		creditsLabel.setPosition(margin, currentY);
		addChild(creditsLabel);

		currentY += (padding * 10);

		// Square logo side of ten paddings, truncated to int; it also sets the x of the text
		// beside it and the row's step to the version line.
		int imageSize = (int) (padding * 10);

		logoImage = new AssetSprite(getContext(), "images/more/OverLogo.png", imageSize, imageSize);
		logoImage.setPosition(margin, currentY);
        logoImage.disable();
		addChild(logoImage);

		AssetSprite logoText = new AssetSprite(getContext(), "images/more/OverText.png", Math.round(padding * 10), Math.round(padding * 5));
		// Logo text sits right of the logo with a two-padding gap, one padding below the row top.
		logoText.setPosition(margin + imageSize + (padding * 2), currentY + (padding * 1));
        logoText.disable();
		addChild(logoText);

		creditsLabel = new TextBlock(getContext(), textPaint);
		creditsLabel.addLine("Add text & artwork to photos");
		// Tagline shares the logo text's x and sits six paddings below the row top, under the logo
		// text.
		creditsLabel.setPosition(margin + imageSize + (padding * 2), currentY + (padding * 6));
		addChild(creditsLabel);

		currentY += (imageSize + (padding * 8));

		// Alpha 120 makes the version text translucent.
		versionPaint.setAlpha(120);
		TextBlock versionLabel = new TextBlock(getContext(), versionPaint);
		versionLabel.addLine(getContext().getBuildInfo().getVersion());
		versionLabel.setPosition(margin, currentY);
		addChild(versionLabel);
        // Versions containing '-' get a button that clears purchases
        boolean debug = getContext().getBuildInfo().getVersion().contains("-");

        if (debug) {
            debugLabel = new TextNode(getContext());
            debugLabel.setText("DEBUG MODE");
            debugLabel.setUseSurface(false);
            debugLabel.setTypeface(getRenderer().loadTypeface(FontSource.ASSET, "fonts/nonuser/Karbon-Light.otf"));
            debugLabel.setPaintTextSize(padding * 2.5f);
            debugLabel.setCentered(true);
            debugLabel.setPaintColor(ColorUtils.WHITE);
            debugLabel.setShadowColor(ColorUtils.GREEN);
            Paint2 pressedPaint = getRenderer().createPaint();
            pressedPaint.setColor(ColorUtils.argb(128, 128, 128, 255));
            pressedPaint.setStyle(PaintStyle.FILL);
            debugLabel.setPressedPaint(pressedPaint);
            // Button is 27 by 7 paddings, placed beside the version text at the logo text's x; it
            // adds seven paddings to the content height.
            debugLabel.setSize(new Size(padding * 13.5f * 2, padding * 7));
            debugLabel.setPosition(margin + imageSize + (padding * 2), currentY + (padding * 1));
            addChild(debugLabel);

            currentY += (padding * 7);
        }

		contentHeight = currentY + (padding * 5);

        Image arrowImage = getContext().getRenderer().loadImage(FontSource.ASSET, "images/menu/Hint-Down.png");
        hintArrow = new ImageNode(context, arrowImage, Math.round(padding * 5), Math.round(padding * 5));
        hintArrow.setTexture(arrowImage);
        hintArrow.setFadeAlpha(0);
        hintArrow.disable();
        addChild(hintArrow);
	}

	@Subscribe
	public void onScreenSizeChanged(ScreenEvent event) {
		// Other ScreenEvent types are ignored.
		if (event.getType() != EventType2.SCREEN_SIZE) return;
        // Arrow is stretched to full screen width, two paddings tall, one padding from the top.
        hintArrow.setSize(new Size(event.getSize().getWidth(), padding * 2));
        hintArrow.setPosition(0, padding);
    }

	@Override
	public Size getWidth() {
		// Width is the whole screen; height is the stacked content, not the screen.
		return new Size(getScreenWidth(), contentHeight);
	}

	@Override
	public void draw(Canvas2 canvas) {
        // At zero progress neither the dim gradient nor the children are drawn.
        if (progress == 0) return;
		float saturation = progress;
		// Progress is eased only while isEnabled() is false, otherwise used linearly. Traced:
		// progress 0 gives 1.35 then about -0.002; 0.5 gives 0.68 then about 1.055; 1 gives 0.01
		// then about 1.0001, so the panel moves slightly past its rest position mid-way and
		// returns.
		if (!isEnabled()) {
			// Eased slide-in curve
			saturation = (float) (1.35f - (1.34f * progress));
			saturation = (float) (-Math.pow(saturation, 3) + (0.8f * Math.pow(saturation, 2)) + 1);
		}

		canvas.save();

		gradientPaint.setStyle(PaintStyle.FILL);
		// Gradient is always black; its alpha grows with progress up to 164 at the top and 236 at
		// the bottom.
		gradientPaint.setGradient(0, 0, 0, getScreenHeight(), Color.argb((int) (164 * progress), 0, 0, 0), Color.argb((int) (236 * progress), 0, 0, 0));
		canvas.drawRect(0, 0, getScreenWidth(), getScreenHeight(), gradientPaint);

		// The getKey/getTitle translation and the slide offset here apply only to the divider;
		// restore drops both.
		canvas.translate(getKey(), getTitle());
		canvas.translate(0, (1 - saturation) * getWidth().getHeight());
		// Divider paint is rebuilt each frame; -1 is opaque white as an ARGB int before alpha is
		// lowered to 120.
		Paint2 dividerPaint = getRenderer().createPaint();
		dividerPaint.setColor(-1);
		dividerPaint.setAlpha(120);
		dividerPaint.setStrokeWidth(padding * 0.1f);
		// At 23 paddings the divider falls between the help label (15) and the first credits line
		// (25).
		canvas.drawLine(margin, padding * 23, getWidth().getWidth() - margin, padding * 23, dividerPaint);
		canvas.restore();
		// Children get the slide offset alone, without the getKey/getTitle translation.
		canvas.translate(0, (1 - saturation) * getWidth().getHeight());
		super.draw(canvas);
	}

	@Override
	public void enable() {
		// Enabling uses 150, half of the 300 used when disabling.
		setDuration(300 * 0.5f);
		super.enable();
	}

	@Override
	public void disable() {
		setDuration(300);
		super.disable();
	}

	@Override
	public boolean dispatchTouch(TouchEvent touch) {
		// While isEnabled() is true the touch is reported unhandled.
		if (isEnabled()) return false;
		// Every non-DOWN gesture is consumed without action.
		if (touch.getType() != GestureType.DOWN) return true;
		// A DOWN above the help label's top edge goes to the listener and is consumed, so
		// setListener must be called before such a touch.
		if (touch.getTouchY() < helpLabel.getAbsoluteY()) {
			listener.isEnabled();
			return true;
		}
		// Rows are hit-tested by y only, so a tap anywhere across the screen width inside a row's
		// band counts.
		if (touch.getTouchY() > helpLabel.getAbsoluteY() && touch.getTouchY() < helpLabel.getAbsoluteY() + helpLabel.getWidth().getHeight()) {
			// The help row posts an analytics event and a ResetEvent, then falls through to the
			// later checks and returns true.
			getEventBus().post(new AnalyticsEvent("LINKS", "UserVoice", "UserVoice", 0));
			getEventBus().post(new ResetEvent());
		}
		if (touch.getTouchY() > logoImage.getAbsoluteY() && touch.getTouchY() < logoImage.getAbsoluteY() + logoImage.getWidth().getHeight()) {
            getEventBus().post(new AnalyticsEvent("LINKS", "UserVoice", "market://details?id=com.example.photoapp", 0));
			// The store link string is posted to the bus wrapped in a TextHolder.
			getEventBus().post(new TextHolder("market://details?id=com.example.photoapp"));
		}
        // The debug band clears stored purchases, relabels the button and returns false instead of
        // true.
        if (debugLabel != null && touch.getTouchY() > debugLabel.getAbsoluteY() && touch.getTouchY() < debugLabel.getAbsoluteY() + debugLabel.getWidth().getHeight()) {
            getContext().getStore().clearPurchases();
            debugLabel.setText("Purchases Cleared!");
            debugLabel.setShadowColor(ColorUtils.GRAY);
            return false;
        }
		return true;
	}

	public void setListener(AboutListener listener) {
		this.listener = listener;
	}
}
