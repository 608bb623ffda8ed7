/*
 * Builds a vertically scrolling upgrade page from scene nodes: logo header, centred headings,
 * three image sections, a download button, a small cross-shaped upgrade button and a footer. The
 * constructor stacks rows from a running Y in multiples of padding, with provisional X positions.
 * onScreenSize recentres the rows for the real width. Visibility depends only on alpha5, set
 * through setAlpha: draw slides and fades by it, and update keeps the superclass from changing it.
 * dispatchTouch ignores input until alpha5 exceeds 0.9.
 */
package com.rallera.quick.ui;

import android.graphics.Typeface;

import com.google.common.eventbus.Subscribe;
import com.rallera.app.context.Context2;
import com.rallera.app.events.EventType;
import com.rallera.app.events.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Size;
import com.rallera.document.canvas.AssetSprite;
import com.rallera.document.canvas.ImageNode;
import com.rallera.document.canvas.ScrollPanel;
import com.rallera.document.canvas.TextBlock;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.TouchEvent;
import com.rallera.quick.events.TextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeScreen extends ScrollPanel {
	private static final String ASSETS_PREFIX = "assets://";
	private AssetSprite logoImage;
	private AssetSprite textImage;
	private Paint2 bodyPaint;
	private Paint2 subtitlePaint;
	private ScrollPanel instagramSection;
	private AssetSprite instagramImage;
	private Paint2 accentPaint;
	private ScrollPanel illustrationsSection;
	private AssetSprite illustrationsImage;
	private ScrollPanel lineSpacingSection;
	/**
	 * Package-private so UpgradeTapHandler can reach it. It must be set through setListener before
	 * any tap or edge swipe, since both paths call it directly.
	 */
	UpgradeCallback listener;
	private ImageNode downloadButton;
	private ImageNode upgradeButton;
	private AssetSprite footerLogo;
	private AssetSprite footerText;
	private List<TextBlock> textBlocks;
	
	private Map<String, AssetSprite> sceneCache = new HashMap<String, AssetSprite>();
	
	public UpgradeScreen(Context2 context) {
		super(context);
		// Registration lets onScreenSize receive ScreenEvents from the bus.
		getEventBus().register(this);
		float padding = this.padding;
		float margin = padding * 3;
		int logoDimensions = (int) (this.padding * 15);
		float textImageScale = this.padding * 15;
		// currentY only grows. With padding 10, rows land at 100 (logo), 270, 370, 720, 870, 1470,
		// 1620, 2020, 2090, 2190 (download button) and 2340 (footer).
		float currentY = this.padding * 10;
		
		String bodyFontName = context.getFontSettings().getBodyFont();
		String headlineFontName = context.getFontSettings().getHeadlineFont();
		Typeface bodyTypeface = getRenderer().loadTypeface(FontSource.ASSET, bodyFontName);
		Typeface headlineTypeface = getRenderer().loadTypeface(FontSource.ASSET, headlineFontName);
		float bodySize = padding * 3.5F;

		bodyPaint = getRenderer().createPaint();
		bodyPaint.setTypeface(bodyTypeface);
		bodyPaint.setTextSize(bodySize);
		bodyPaint.setColor(ColorUtils.WHITE);
		
		subtitlePaint = getRenderer().createPaint();
		subtitlePaint.setTypeface(headlineTypeface);
		subtitlePaint.setTextSize(padding * 3.7F);
		subtitlePaint.setColor(ColorUtils.WHITE);

		accentPaint = getRenderer().createPaint();
		accentPaint.setTypeface(headlineTypeface);
		accentPaint.setTextSize(padding * 3.75F);
		accentPaint.setColor(ColorUtils.WHITE);
		
		logoImage = new AssetSprite(getContext(), "images/more/OverLogo.png", logoDimensions, logoDimensions);
		logoImage.setPosition(0, currentY);
		logoImage.disable();
		addChild(logoImage);
		
		textImage = new AssetSprite(getContext(), "images/more/OverText.png");
		textImage.setTargetAlpha(Math.round(textImageScale));
		// Placed right of the logo by margin plus 2.5 padding and 3 padding lower; onScreenSize
		// later moves it next to the recentred logo.
		textImage.setPosition(logoDimensions + margin + padding * 2.5F, padding * 3 + currentY);
		textImage.disable();
		addChild(textImage);
		
		currentY += padding * 17;
		
		textBlocks = new ArrayList<TextBlock>();
		
		TextBlock lineSpacingHeading1Block = new TextBlock(getContext(), bodyPaint);
		lineSpacingHeading1Block.setCentered(true);
		lineSpacingHeading1Block.addLine("ADD MULTIPLE LINES OF TEXT");
		// margin is only a provisional X. onScreenSize recentres every block in textBlocks, so
		// each heading must also be added to that list.
		lineSpacingHeading1Block.setPosition(margin, currentY);
		addChild(lineSpacingHeading1Block);
		textBlocks.add(lineSpacingHeading1Block);
		
		currentY += padding * 10;
		
		instagramSection = new InstagramSection(this, context);
		instagramSection.setHorizontal(false);
		
		instagramImage = new AssetSprite(getContext(), "images/sales/Instagram.png");
		instagramImage.setTargetAlpha(Math.round(150 * padding));
		instagramImage.setPosition(0, 0);
		instagramImage.disable();
		instagramSection.setPosition(0, currentY);
		instagramSection.addChild(instagramImage);
		// Limits are updated after the image is added, so the section's scroll range includes it.
		instagramSection.updateLimits();
		
		addChild(instagramSection);
		
		// The cross image becomes the upgrade button. It gets no position here; onScreenSize
		// places it near the top-right corner.
		Image squareStripeImage = createStripeBackground();
		upgradeButton = new ImageNode(getContext(), squareStripeImage, squareStripeImage.getWidth(), squareStripeImage.getHeight());
		upgradeButton.setFading(true);
		upgradeButton.setHoldDelay(.2F);
		upgradeButton.setFadeSpeed(2.0F);
		upgradeButton.setTargetAlpha(120);
		upgradeButton.setUseSurface(false);
		// The button fades from alpha 0 to 120.
		upgradeButton.setStartAlpha(0);
		upgradeButton.setTapAction(new UpgradeTapHandler(this, getEventBus()));
		upgradeButton.disable();
		addChild(upgradeButton);
		setVisible(true);
		
		currentY += padding * 35;
		
		TextBlock lineSpacingHeading2Block = new TextBlock(getContext(), bodyPaint);
		lineSpacingHeading2Block.setCentered(true);
		lineSpacingHeading2Block.addLine("ACCESS THOUSANDS");
		lineSpacingHeading2Block.addLine("OF ILLUSTRATIONS");
		lineSpacingHeading2Block.setPosition(margin, currentY);
		addChild(lineSpacingHeading2Block);
		textBlocks.add(lineSpacingHeading2Block);
		
		currentY += padding * 15;
		
		illustrationsSection = new IllustrationsSection(this, context);
		illustrationsSection.setHorizontal(false);
		
		illustrationsImage = new AssetSprite(getContext(), "images/sales/Illustrations.png");
		illustrationsImage.setTargetAlpha(Math.round(200 * padding));
		illustrationsImage.setPosition(0, 0);
		illustrationsImage.disable();
		illustrationsSection.setPosition(0, currentY);
		illustrationsSection.addChild(illustrationsImage);
		illustrationsSection.updateLimits();
		
		addChild(illustrationsSection);
		
		currentY += padding * 60;
		
		TextBlock lineSpacingHeading3Block = new TextBlock(getContext(), bodyPaint);
		lineSpacingHeading3Block.setCentered(true);
		lineSpacingHeading3Block.addLine("LINE & CHARACTER SPACING");
		lineSpacingHeading3Block.setPosition(margin, currentY);
		addChild(lineSpacingHeading3Block);
		textBlocks.add(lineSpacingHeading3Block);
		
		currentY += padding * 15;
		
		lineSpacingSection = new TextModificationSection(this, context);
		lineSpacingSection.setHorizontal(false);

		// This local shadows the instagramImage field, which keeps the Instagram sprite; the local
		// holds the text-modification image.
		AssetSprite instagramImage = new AssetSprite(getContext(), "images/sales/TextModification.png");
		instagramImage.setTargetAlpha(Math.round(Math.round(100 * padding)));
		instagramImage.setPosition(0, 0);
		instagramImage.disable();
		lineSpacingSection.setPosition(0, currentY);
		lineSpacingSection.addChild(instagramImage);
		lineSpacingSection.updateLimits();
		
		addChild(lineSpacingSection);
		
		currentY += padding * 40;
		
		TextBlock cleanTextBlock = new TextBlock(getContext(), bodyPaint);
		cleanTextBlock.setCentered(true);
		cleanTextBlock.addLine("NO WATERMARK!");
		cleanTextBlock.setPosition(margin, currentY);
		addChild(cleanTextBlock);
		textBlocks.add(cleanTextBlock);

		currentY += padding * 7;

		// The subtitle uses subtitlePaint, the headline typeface at 3.7 padding, instead of
		// bodyPaint.
		TextBlock cleanTextBlock2 = new TextBlock(getContext(), subtitlePaint);
		cleanTextBlock2.setCentered(true);
		cleanTextBlock2.addLine("Just your beautiful photos!");
		cleanTextBlock2.setPosition(margin, currentY);
		addChild(cleanTextBlock2);
		textBlocks.add(cleanTextBlock2);

		currentY += padding * 10;

		Image stripeImage = createDownloadBackground();
		downloadButton = new ImageNode(getContext(), stripeImage, stripeImage.getWidth(), stripeImage.getHeight());
		downloadButton.setPosition(0, currentY);
		downloadButton.setFading(true);
		downloadButton.setHoldDelay(.2F);
		downloadButton.setFadeSpeed(2.0F);
		downloadButton.setTargetAlpha(120);
		downloadButton.setUseSurface(false);
		downloadButton.setStartAlpha(0);
		downloadButton.setTapAction(new TextHolder("market://details?id=com.example.photoapp"));
		downloadButton.disable();
		addChild(downloadButton);
		
		currentY += padding * 15;
		
		footerLogo = new AssetSprite(getContext(), "images/more/OverLogo.png", logoDimensions, logoDimensions);
		footerLogo.setPosition(0, currentY);
		footerLogo.disable();
		addChild(footerLogo);
		// Unlike the header text, the footer text gets an explicit size: 15 padding wide and 7
		// padding tall.
		footerText = new AssetSprite(getContext(), "images/more/OverText.png",
				Math.round(textImageScale),
				Math.round(padding * 7));
		footerText.setPosition(margin + logoDimensions + padding * 2.5F, padding * 3 + currentY);
		footerText.disable();
		addChild(footerText);
		
		updateLimits();
		// Ten padding of extra length leaves space below the footer; onScreenSize repeats both
		// steps after relayout.
		setContentLength(getContentLength() + padding * 10);
	}
	
	@Override
	public Size getSize() {
            // The page always reports the full screen size, unlike the sections, which keep their
            // own height.
            return new Size(getScreenWidth(), getScreenHeight());
	}
	
	private Image createStripeBackground() {
		Image image = getRenderer().createBitmap(
				(int) (padding * 5), (int) (padding * 5));
		Canvas2 renderer = getRenderer().createCanvas(image);
		Paint2 paint = getRenderer().createPaint();
		paint.setAntiAlias(true);
		renderer.clear();
		paint.setColor(ColorUtils.WHITE);
		paint.setStyle(PaintStyle.STROKE);
		paint.setStrokeWidth(padding * 0.3F);
		renderer.drawLine(0, 0, renderer.getWidth(), renderer.getHeight(), paint);
		// The two diagonals draw an X across the square.
		renderer.drawLine(renderer.getWidth(), 0, 0, renderer.getHeight(), paint);
		return image;
	}
	

	private Image createDownloadBackground() {
		Image image = getRenderer().createBitmap(
				(int) (padding * 45), (int) (padding * 10));
		Canvas2 renderer = getRenderer().createCanvas(image);
		Paint2 paint = getRenderer().createPaint();
		paint.setAntiAlias(true);
		renderer.clear();
		
		float strokeThickness = padding * 1.5F;
		paint.setColor(ColorUtils.argb(64, 64, 64, 255));
		paint.setStyle(PaintStyle.FILL);
		// The fill and the outline use the same rectangle, inset 2 px on each side, with corner
		// radius 1.5 padding, so both shapes coincide.
		renderer.drawRoundRect(new Rect2(2, 2, renderer.getWidth() - 2, 
				renderer.getHeight() - 2),
				strokeThickness, strokeThickness, paint);
		paint.setColor(ColorUtils.argb(196, 196, 196, 255));
		paint.setStyle(PaintStyle.STROKE);
		paint.setStrokeWidth(padding * 0.2F);
		renderer.drawRoundRect(new Rect2(2, 2, renderer.getWidth() - 2, 
				renderer.getHeight() - 2),
				strokeThickness, strokeThickness, paint);
		
		String text = "DOWNLOAD PHOTOAPP";
		Rect2 bounds = new Rect2();
		// Measured with bodyPaint, the same paint that draws the label, so the bounds match what
		// is drawn.
		bodyPaint.measureText(text, 0, text.length() , bounds);
		
		// Center the label inside the button
		float startX = (renderer.getWidth() / 2F) - ((bounds.left + bounds.right) / 2F);
		// Bounds are relative to the baseline, with top negative. With a 450 by 100 bitmap and
		// bounds left 0, right 300, top -30, bottom 5, the text starts at x 75 with baseline y
		// 62.5.
		float startY = (renderer.getHeight() / 2F) - ((bounds.bottom + bounds.top) / 2F);
		renderer.drawText(text, startX, startY, bodyPaint);
		
		return image;
	}

    @Subscribe
    public void onScreenSize(ScreenEvent event) {
        setScreenHeight(Math.round(event.getSize().getHeight()));
        // Width is stored on every event before any layout, because the three sections take their
        // width from getScreenWidth.
        setScreenWidth(Math.round(event.getSize().getWidth()));

        // Only SCREEN_SIZE events trigger relayout; other event types just update the stored size.
        if (event.getType() == EventType.SCREEN_SIZE) {
                float padding = this.padding;
                float gap = padding * 2.5F;
                float chromeTotalWidth = logoImage.getSize().getWidth() +
                        textImage.getSize().getWidth() + gap;
                // Centres the logo, gap and text as one row. With width 1080, logo 150, text 300
                // and gap 25, the row is 475 wide and starts at 540 - 237.5 - 1 = 301.5.
                float startX = (event.getSize().getWidth() / 2) - (chromeTotalWidth / 2) -
                                padding * 0.1F;
                instagramSection.updateLimits();
                instagramSection.resetOffset();
                // Each section recomputes limits for the new width, then drops its scroll offset
                // before centring its content.
                instagramSection.centerContent();
                illustrationsSection.updateLimits();
                illustrationsSection.resetOffset();
                illustrationsSection.centerContent();
                lineSpacingSection.updateLimits();
                lineSpacingSection.resetOffset();
                lineSpacingSection.centerContent();
                logoImage.setPosition(startX, logoImage.getY());
                textImage.setPosition(
                                logoImage.getX() + logoImage.getSize().getWidth() + gap,
                                textImage.getY());

                footerLogo.setPosition(startX, footerLogo.getY());
                // Uses the header logo's X, which equals startX just set on both logos, so the
                // footer text lines up with the header text.
                footerText.setPosition(gap + (logoImage.getX() +
                                logoImage.getSize().getWidth()), footerText.getY());
                
                // Ten padding from the right edge and five from the top; with width 1080 and
                // padding 10 it sits at 980, 50.
                upgradeButton.setPosition(event.getSize().getWidth() - padding * 10,
                		padding * 5);
                
                for(TextBlock textBlock: textBlocks) {
                	textBlock.setPosition(
                			(int) (event.getSize().getWidth() / 2.0 - textBlock.getSize().getWidth() / 2.0F), 
                			textBlock.getY());
                }
                
                downloadButton.setPosition(
                		(int) (event.getSize().getWidth() / 2.0 - downloadButton.getSize().getWidth() / 2.0F), 
                		(int) downloadButton.getY());
                
                updateLimits();
                setContentLength(getContentLength() + padding * 10);
        }
    }	
    
    @Override
    public void draw(Canvas2 renderer) {
    	if (alpha5 != 0F) {
    		renderer.drawColor(ColorUtils.argb(0, 0, 0, (int)(alpha5 * 255)));
    		// With alpha5 0.5 the fill's last component is (int)127.5 = 127, while the opacity
    		// rounds to 128.
    		setOpacity(Math.round(alpha5 * 255));
    		// Slide in from the left as the screen becomes visible
    		renderer.clipRect(new Rect2(0, 0, (int) (renderer.getWidth() * alpha5), renderer.getHeight()));
    		// With width 1000 and alpha5 0.5, the clip covers x 0 to 500 and content shifts left
    		// 500, so the page's right half shows in the left half. At alpha5 1 there is no clip
    		// or shift.
    		renderer.translate(-renderer.getWidth() * (1F - alpha5), 0F);
    		super.draw(renderer);
    	}
    }
    
    @Override
    public void update(long timePassed) {
        float currentAlpha = alpha5;
        super.update(timePassed);
        // alpha5 is restored after super.update, so only setAlpha changes it.
        alpha5 = currentAlpha;
    }
    
    public void setAlpha(float alpha) {
		this.alpha5 = alpha;
	}


	@Override
	public boolean dispatchTouch(TouchEvent event) {
		// Touches are ignored while the page is less than about 90 percent shown.
		if (alpha5 > 0.9F) {
			if (event.getGesture() == GestureType.MOVE &&
					event.getX() > getScreenWidth() - padding * 10 &&
					event.getDeltaX() > padding && event.getDeltaX() > Math.abs(event.getDeltaY())) {
				listener.onUpgradeRequested();
			}
			
			super.dispatchTouch(event);
			
			// Every gesture except UP is reported as consumed, so UP events still reach other
			// handlers.
			if (event.getGesture() != GestureType.UP) {
				return true;
			} else {
				return false;
			}
		} else
			return false;
	}

	public void setListener(UpgradeCallback listener) {
		this.listener = listener;
	}
}
