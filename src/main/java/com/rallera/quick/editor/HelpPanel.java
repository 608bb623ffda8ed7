/*
 * Builds a help and feedback sheet once, in the constructor, as a column of child sprites, and
 * records its total height in contentHeight, which getSize reports as the panel height. draw
 * darkens the whole canvas with a gradient scaled by the tween progress, then slides the sheet up
 * from below by (1 - factor) times its height. hitTest maps a press to the y band it falls in: a
 * press above the title closes the panel, and the other bands post bus events or clear the
 * inventory. Registration on the bus lets screen-size events resize the hint arrow.
 */
package com.rallera.quick.editor;

import android.graphics.Color;
import android.graphics.Typeface;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.ui.event.FeedbackRequest;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.SourceType;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.AssetImageSprite;
import com.rallera.scene.image.ImageElement;
import com.rallera.scene.image.TextAlign;
import com.rallera.scene.image.TextListSprite;
import com.rallera.scene.image.TextSprite;
import com.rallera.scene.image.TweenGroup;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.quick.events.FilePath;

import java.io.IOException;
import com.google.common.eventbus.Subscribe;

public class HelpPanel extends TweenGroup {
	
	private HelpListener listener;
	private TextListSprite titleLabel;
	private TextSprite debugLabel;
	/**
	 * Height of the stacked rows plus a bottom margin.
	 */
	private float contentHeight;
	private AssetImageSprite logoImage;
	private float margin;
    private ImageElement hintArrow;

	private PaintWrapper shadowPaint;

	public HelpPanel(ConfigModule configModule) throws IOException {
		super(configModule);
		// Registers on the bus so that onScreenChangeEvent receives Navigation events.
		configModule.getBus().register(this);
	    //load some assets:
	    Typeface mediumFont = getGraphicsFactory().loadTypeface(SourceType.ASSET, configModule.getTheme().getMediumFont());
	    Typeface lightFont = getGraphicsFactory().loadTypeface(SourceType.ASSET, configModule.getTheme().getLightFont());
	    
	    margin = 3 * density;
	    shadowPaint = configModule.getGraphicsFactory().createPaint();

	    PaintWrapper titlePaint = getGraphicsFactory().createPaint();
	    titlePaint.setTypeface(mediumFont);
	    titlePaint.setTextSize(density * 3.5f);
	    titlePaint.setColor(ColorUtil.WHITE);
	    
	    PaintWrapper taglinePaint = getGraphicsFactory().createPaint();
	    taglinePaint.setTypeface(getGraphicsFactory().loadTypeface(SourceType.ASSET, "fonts/nonuser/Libertad-Light.otf"));
	    taglinePaint.setTextSize(density * 2.2f);
	    taglinePaint.setColor(ColorUtil.rgb(150, 150, 150));
	    
	    PaintWrapper linkPaint = getGraphicsFactory().createPaint();
	    linkPaint.setTypeface(getGraphicsFactory().loadTypeface(SourceType.ASSET, "fonts/nonuser/Libertad-Light.otf"));
	    linkPaint.setTextSize(density * 3.5f);
	    linkPaint.setColor(ColorUtil.rgb(128, 128, 128));
	    
	    PaintWrapper footerPaint = getGraphicsFactory().createPaint();
	    footerPaint.setTypeface(lightFont);
	    footerPaint.setTextSize(density * 2.0f);
	    footerPaint.setColor(ColorUtil.WHITE);
	    
	    float yOffset = 0;
	    
	    // Rows stack downward in density units: the title at 15, the link line at 25, the logo row
	    // at 35, and the version at 53 (35 + a 10 icon + 8).
	    yOffset = 15 * density;
	    titleLabel = new TextListSprite(getConfig(), titlePaint);
	    titleLabel.addLine("HELP & FEEDBACK");
        titleLabel.setOffset(margin, yOffset);
        addChild(titleLabel);
        
        yOffset += 10 * density;
	    TextListSprite appLabel = new TextListSprite(getConfig(), linkPaint);
	    appLabel.addLine("Check out our other app!");
        appLabel.setOffset(margin, yOffset);
        addChild(appLabel);
        
        yOffset += 10 * density;
		int iconSize = (int)(10 * density);
        logoImage = new AssetImageSprite(getConfig(), "images/more/OverLogo.png", iconSize, iconSize);
        logoImage.setOffset(3 * density, yOffset);
		logoImage.invalidate();
        addChild(logoImage);
        
		AssetImageSprite overText = new AssetImageSprite(getConfig(), "images/more/OverText.png", Math.round(10 * density), Math.round(5 * density));
        // The wordmark and tagline sit right of the logo, at margin + iconSize + 2 * density, with
        // the tagline 6 * density lower.
        overText.setOffset(margin + iconSize + 2 * density, yOffset + 1 * density);
		overText.invalidate();
        addChild(overText);
        
        TextListSprite urlLabel = new TextListSprite(getConfig(), taglinePaint);
        urlLabel.addLine("Add text & artwork to photos");
        urlLabel.setOffset(margin + iconSize + 2 * density, yOffset + 6 * density);
        addChild(urlLabel);
        
        yOffset += iconSize + (8 * density);

        footerPaint.setAlpha(120);
		    TextListSprite versionLabel = new TextListSprite(getConfig(), footerPaint);
		    versionLabel.addLine(getConfig().getAppInfo().getVersion());
					    versionLabel.setOffset(margin, yOffset);
					    addChild(versionLabel);

		// A hyphen anywhere in the version string turns on the debug row.
		boolean debugMode = (getConfig().getAppInfo().getVersion().contains("-"));
		if (debugMode) {
		    debugLabel = new TextSprite(getConfig());
		    debugLabel.setText("DEBUG MODE");
		    debugLabel.setCullingEnabled(false);
		    debugLabel.setTypeface(getGraphicsFactory().loadTypeface(SourceType.ASSET, "fonts/nonuser/Karbon-Light.otf"));
		    debugLabel.setTextSize(density * 2.5f);
		    debugLabel.setAlignment(TextAlign.CENTRE);
		    debugLabel.setTextColor(ColorUtil.WHITE);
		    debugLabel.setBackgroundColor(ColorUtil.GREEN);
		    PaintWrapper pressedPaint = getGraphicsFactory().createPaint();
		    pressedPaint.setColor(ColorUtil.argb(128, 128, 128, 255));
		    pressedPaint.setStyle(PaintStyleType.FILL);
		    debugLabel.setPressedPaint(pressedPaint);
		    float width = 13.5f * density;
		    // The button area is 27 * density wide by 7 * density tall, placed level with the
		    // version line at the logo's right edge.
		    debugLabel.setCachedSize(new Vec2(2 * width, 7 * density));
		    debugLabel.setOffset(iconSize + margin + 2 * density, yOffset + 1 * density);
		    addChild(debugLabel);
		    // Only the debug row adds height here, taking the running total from 53 to 60 *
		    // density.
		    yOffset += 7 * density;
		}
        // Adding 5 * density gives 58 * density, or 65 * density with the debug row.
        contentHeight = yOffset + 5 * density;

        RecyclableBitmap bitmap = getConfig().getGraphicsFactory().loadBitmap(SourceType.ASSET, "images/menu/Hint-Down.png");
        hintArrow = new ImageElement(configModule, bitmap, Math.round(5 * density), Math.round(5 * density));
        hintArrow.setTexture(bitmap);
        hintArrow.invalidate();
        addChild(hintArrow);
	}
	
	@Override
	public Vec2 getSize() {
		return new Vec2(getCanvasWidth(), contentHeight);
	}
	
	@Override
	public void draw(DrawCanvas canvas) {
        // At progress 0 nothing is drawn at all, not even the shade.
        if(progress == 0) return;
        float factor = this.progress;
        // While the panel is not valid, factor follows a cubic in u = 1.35 - 1.34 * progress,
        // namely -u^3 + 0.8u^2 + 1. Progress 0 gives about -0.002, just over a full height down;
        // 0.5 gives about 1.056, an overshoot above the resting place; 1 gives about 1.0001. When
        // the panel is valid, factor is progress itself.
        if(!isValid()) factor = (float) (-Math.pow(1.35f - this.progress * 1.34f, 3) + .8f* Math.pow(1.35f - this.progress * 1.34f, 2) + 1);
        canvas.save();
        shadowPaint.setStyle(PaintStyleType.FILL);
        // Black gradient down the full canvas, with alpha 164 * progress at the top and 236 *
        // progress at the bottom.
        shadowPaint.setGradient(0, 0, 0, getCanvasHeight(), Color.argb((int)(164 * progress), 0, 0, 0), Color.argb((int)(236 * progress), 0, 0, 0));
        canvas.drawRect(0, 0, getCanvasWidth(), getCanvasHeight(), shadowPaint);
        canvas.translate(getOffsetX(),getOffsetY());
        // Slides by (1 - factor) * contentHeight: the full height at factor 0, nothing at factor
        // 1, and upward when factor overshoots.
        canvas.translate(0,(1 - factor) * getSize().getY());
        PaintWrapper paint = getGraphicsFactory().createPaint();
        paint.setColor(-1);
        paint.setAlpha(120);
        float width = getSize().getX();
        paint.setStrokeWidth(density * .1f);
        // Separator rule 23 * density below the sheet's top, inset by margin on both sides.
        canvas.drawLine(margin, density * 23, width - margin, density * 23, paint);
        canvas.restore();
        // The slide is applied again after restore, so the children drawn by super.draw move by
        // the same amount as the rule.
        canvas.translate(0,(1 - factor) * getSize().getY());
        super.draw(canvas);
	}
	
	public void setListener(HelpListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean hitTest(GestureTransform event) {
		if(isValid()) return false;

			// Only presses are sorted into bands; every other gesture is consumed by returning
			// true.
			if(event.getGestureType() == GestureType.DOWN)
			{
	            // A press above the title's top edge closes the panel and skips the remaining
	            // checks.
	            if(event.getY() < titleLabel.getAbsoluteY()) {
                listener.onClose();
	            	return true;
            }
            // The title band posts a tracking event and a FeedbackRequest for other bus
            // subscribers to act on.
            if(event.getY() > titleLabel.getAbsoluteY() &&
            		event.getY() < titleLabel.getAbsoluteY() + titleLabel.getSize().getY()) {
            	getBus().post(new TrackingEvent("LINKS", "UserVoice", "UserVoice", 0L));
            	getBus().post(new FeedbackRequest());
            	
            }

            // The logo-row band posts a tracking event and a FilePath that carries a store
            // address.
            if(event.getY() > logoImage.getAbsoluteY() &&
            		event.getY() < logoImage.getAbsoluteY() + logoImage.getSize().getY()) {
            	getBus().post(new TrackingEvent("LINKS", "UserVoice", "market://details?id=com.example.photoapp", 0L));
            	getBus().post(new FilePath("market://details?id=com.example.photoapp"));
            }

			// The debug band clears the inventory, relabels and greys the button, and returns
			// false; a band that matches earlier still leads to true.
			if(debugLabel != null && event.getY() > debugLabel.getAbsoluteY() &&
            		event.getY() < debugLabel.getAbsoluteY() + debugLabel.getSize().getY()) {
				getConfig().getInventory().clear();
				debugLabel.setText("Purchases Cleared!");
				debugLabel.setBackgroundColor(ColorUtil.GRAY);
				return false;
			}
		}
		return true;
	}

	/**
	 * Stretches the hint arrow across the new screen width, 2 * density tall and offset 1 *
	 * density down.
	 */
	@Subscribe
	public void onScreenChangeEvent(Navigation event) {
		if(event.getType() != NavigationType.SCREEN_SIZE) return;

        hintArrow.setCachedSize(new Vec2(event.getSize().getX(), 2 * density));
        hintArrow.setOffset(0f, 1 * density);
	}
    /**
     * Sets a duration of 300 before the base invalidate runs; validateAll below uses 150, so the
     * two calls run with different durations.
     */
    @Override
    public void invalidate() {
        setDuration(300);
        super.invalidate();
    }

    @Override
    public void validateAll() {
        setDuration(150);
        super.validateAll();
    }
}
