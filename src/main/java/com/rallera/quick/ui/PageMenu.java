/*
 * A slide-in menu that builds itself on the first draw after construction or after a screen-size
 * change. It renders a translucent chevron background, five labelled action icons along the
 * chevron's slanted edges, and a scrolling strip of page thumbnails from the page cache. getWidth
 * measures the thumbnails and sets the fields the layout reads. draw slides everything in or out
 * with a quartic easing of progress, and dispatchTouch consumes input while the menu is not
 * enabled. Every icon and thumbnail gets an action that calls back into the listener set through
 * setListener.
 */
package com.rallera.quick.ui;

import com.rallera.engine.app.Context2;
import com.rallera.engine.event.EventType2;
import com.rallera.engine.event.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.Path2;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Size;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.TouchEvent;
import com.rallera.document.canvas.ImageNode;
import com.rallera.document.canvas.LayoutGroup;
import com.rallera.document.canvas.ScrollPanel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageMenu extends LayoutGroup {
	/**
	 * Chevron depth and band thickness scale with the timer's scale factor: at scale 2 they are
	 * 408 and 190.
	 */
	private int menuLength = Math.round(getTimer().getScale() * 204.f);
	private int barThickness = Math.round(getTimer().getScale() * 95.f);
	private Map<String, Image> pages;
	private Image background;
	private Paint2 paint8 = getRenderer().createPaint();
	private Paint2 textPaint;
	/**
	 * One fifth of the screen width in portrait or of the screen height in landscape. draw sets it
	 * before the icons are laid out, and each icon takes one slot.
	 */
	float itemWidth;
	private ScrollPanel pageGroup;
	/**
	 * Both are written by getWidth: the largest thumbnail extent across the strip, and that extent
	 * plus five paddings as the strip's depth.
	 */
	private float maxItemSize;
	private float totalHeight;
	PageMenuListener listener;
	private ImageNode shareButton;
	private ImageNode saveButton;
	
	public PageMenu(Context2 context) {
		super(context);
		paint8.setAntiAlias(true);
		
		textPaint = getRenderer().createPaint();
		textPaint.setTypeface(getRenderer().loadTypeface(FontSource.ASSET, context.getSettings().getFontPath()));
		textPaint.setColor(ColorUtils.WHITE);
		textPaint.setAntiAlias(true);

		// Thumbnail images keyed by page name; the same key is later passed to selectPage.
		pages = context.getPageCache().getThumbnails();
	}
	
	public void setListener(PageMenuListener listener) {
		this.listener = listener;
	}
	
	public void onScreenSizeChanged(ScreenEvent event) {
		if (event.getType() == EventType2.SCREEN_SIZE) {
			setScreenWidth((int) event.getSize().getWidth());
			setScreenHeight((int) event.getSize().getHeight());
			// Dropping the children and the background makes the next draw rebuild the icons,
			// thumbnails and background at the new size.
			clearChildren();
			background = null;
		}
	}
	
	@SuppressWarnings("boxing")
	private void drawBackground(Canvas2 canvas) {
		if (canvas.getHeight() > canvas.getWidth()) {
			background = getRenderer().createImage(canvas.getWidth(), menuLength);
		}
		else {
			background = getRenderer().createImage(menuLength, canvas.getHeight());
		}
		Canvas2 backgroundCanvas = getRenderer().createCanvas(background);
		
		Path2 path = getRenderer().createPath();
		// The path is a chevron band barThickness thick whose tip sits menuLength from the base
		// edge at mid-screen. Its coordinates are negative, so the canvas is translated by
		// menuLength below to bring the path into the image.
		if (canvas.getHeight() > canvas.getWidth()) {
			path.moveTo(0, 0);
			path.lineTo(0, -barThickness);
			path.lineTo(canvas.getWidth() / 2, -menuLength);
			path.lineTo(canvas.getWidth(), -barThickness);
			path.lineTo(canvas.getWidth(), 0);
			path.lineTo(canvas.getWidth() / 2, -menuLength + barThickness);
			path.lineTo(0, 0);
			path.close();
		}
		else {
			path.moveTo(0, 0);
			path.lineTo(-barThickness, 0);
			path.lineTo(-menuLength, canvas.getHeight() / 2);
			path.lineTo(-barThickness, canvas.getHeight());
			path.lineTo(0, canvas.getHeight());
			path.lineTo(-menuLength + barThickness, canvas.getHeight() / 2);
			path.lineTo(0, 0);
			path.close();
		}

		if (canvas.getHeight() > canvas.getWidth()) {
			backgroundCanvas.translate(0, menuLength);
		}
		else {
			backgroundCanvas.translate(menuLength, 0);
		}
		paint8.setColor(ColorUtils.WHITE);
		// 0.24 of 255 truncates to 61. The black pass at alpha 144 is painted over the white one
		// on the same path.
		paint8.setAlpha((int) (0.24f * 255f));
		backgroundCanvas.drawPath(path, paint8);

		paint8.setColor(ColorUtils.BLACK);
		paint8.setAlpha(144);
		backgroundCanvas.drawPath(path, paint8);
	}
	
	@SuppressWarnings("boxing")
	private ImageNode createIcon(String text, String imageSource, int iconWidth, int iconHeight, float padding) {
		try {
			int width, height;
			Rect2 rect = new Rect2();
			textPaint.setTextSize(12.f * getTimer().getScale());
			textPaint.measureText(text, 0, text.length(), rect);
			// The text extent is its left bearing plus its width, and the image is as wide as the
			// larger of the icon and the label.
			int thisWidth = rect.left + rect.width;
			if (iconWidth > thisWidth) {
				width = iconWidth;
			}
			else {
				width = thisWidth;
			}
			// The height stacks icon, gap and label. Because it is rounded from the same sum, the
			// vertical centring offsets below are at most a quarter unit.
			height = Math.round(iconHeight + padding + textPaint.getScaledTextSize());
			
			Image icon = getRenderer().loadImage(FontSource.ASSET, imageSource);
			Image mesh = getRenderer().createImage(width, height);
			Canvas2 canvas2 = getRenderer().createCanvas(mesh);
			float textY = iconHeight + padding + textPaint.getScaledTextSize();
			
			canvas2.clear();
			canvas2.save();
			canvas2.translate(width/ 2 - iconWidth / 2, (height - iconHeight - padding - textPaint.getScaledTextSize()) / 2f);
			canvas2.drawImage(icon, iconWidth, iconHeight);
			canvas2.restore();
			
			canvas2.save();
			canvas2.translate(0, (height - iconHeight - padding - textPaint.getScaledTextSize()) / 2f);
			canvas2.drawText(text, width / 2f - (float) thisWidth / 2.f, textY, textPaint);
			canvas2.restore();
			
			ImageNode imageNode = new ImageNode(getContext(), mesh, width, height);
			imageNode.setAlpha(0);
			imageNode.setFading(true);
			imageNode.setTargetAlpha(64);
			imageNode.disable();
			return imageNode;
		} catch (IOException e) {}
		// Reached only when loading the icon image throws IOException.
		return null;
	}

	private void addIcons(Canvas2 canvas) {
		ImageNode newButton = createIcon("NEW", "images/icons/New.png",
										 Math.round(30.f * getTimer().getScale()),
										 Math.round(30.f * getTimer().getScale()),
										 9.f * getTimer().getScale());
		newButton.setAction(new NewAction(this, getEventBus()));
		addChild(newButton);
		
		ImageNode cropButton = createIcon("CROP", "images/icons/Crop.png",
										  Math.round(35.f * getTimer().getScale()),
										  Math.round(35.f * getTimer().getScale()),
										  10.f * getTimer().getScale());
		cropButton.setAction(new CropAction(this, getEventBus()));
		addChild(cropButton);
		
		// Share and save are kept in fields so they can be hidden and so dispatchTouch can test
		// presses against them.
		shareButton = createIcon("SHARE", "images/icons/Share.png",
									 Math.round(30.f * getTimer().getScale()),
									 Math.round(33.f * getTimer().getScale()),
									 11.f * getTimer().getScale());
		shareButton.setAction(new ShareAction(this, getEventBus()));
		addChild(shareButton);
		
		saveButton = createIcon("SAVE", "images/icons/Save.png",
									Math.round(32.f * getTimer().getScale()),
									Math.round(32.f * getTimer().getScale()),
									11.f * getTimer().getScale());
		saveButton.setAction(new SaveAction(this, getEventBus()));
		addChild(saveButton);
		
		ImageNode moreButton = createIcon("MORE", "images/icons/More.png",
										  Math.round(32.f * getTimer().getScale()),
										  Math.round(32.f * getTimer().getScale()),
										  11.f * getTimer().getScale());
		moreButton.setAction(new MoreAction(this, getEventBus()));
		addChild(moreButton);
		
		List<ImageNode> buttons = new ArrayList<ImageNode>();
		buttons.add(newButton);
		buttons.add(cropButton);
		buttons.add(shareButton);
		buttons.add(saveButton);
		buttons.add(moreButton);
		
		// List order sets each icon's slot: left to right in portrait, top to bottom in landscape.
		layoutIcons(buttons);
	}
	
	// places the icons along the slanted edges of the background chevron
	@SuppressWarnings("boxing")
	private void layoutIcons(List<ImageNode> buttons) {
		int index = 0;
		// The chevron's base edge sits at totalHeight plus menuLength, using totalHeight as last
		// computed by getWidth.
		float offsetY = totalHeight + menuLength;
		
		float rotationRate;
		if (getScreenHeight() > getScreenWidth()) {
			// Slope of the chevron's slanted edges: at scale 1 on a portrait screen 1080 wide,
			// (204 - 95) / 540 is about 0.2.
			rotationRate = (float)(menuLength - barThickness) / (getScreenWidth() / 2.f);
		}
		else {
			rotationRate = (float)(menuLength - barThickness) / (getScreenHeight() / 2.f);
		}
		for (ImageNode button : buttons) {
			float x, y;
			if (getScreenHeight() >= getScreenWidth()) {
				float xBuffer = itemWidth / 2.f - button.getWidth().getWidth() / 2.f;
				x = itemWidth * index + xBuffer;
				float baseY = offsetY - barThickness / 2.f - button.getWidth().getHeight() / 2.f;
				// Slots 0 to 2 rise with their distance from the near end, and slots 3 and 4
				// mirror slots 1 and 0. With itemWidth 216 the centre distances are 108, 324, 540,
				// 324 and 108, so slot 2 sits highest, about 109 above the base line.
				if (index <= 2) {
					y = baseY - (index * itemWidth + itemWidth / 2.f) * rotationRate;
				}
				else {
					y = baseY - ((4 - index) * itemWidth + itemWidth / 2.f) * rotationRate;
				}
				
				button.setPosition(x, y);
			}
			else {
				// Landscape swaps the axes: the slots run along y and the rise is taken off x.
				float xBuffer = itemWidth / 2.f - button.getWidth().getHeight() / 2.f;
				y = itemWidth * index + xBuffer;
				float baseX = offsetY - barThickness / 2.f - button.getWidth().getWidth() / 2.f;
				if (index <= 2) {
					x = baseX - (index * itemWidth + itemWidth / 2.f) * rotationRate;
				}
				else {
					x = baseX - ((4 - index) * itemWidth + itemWidth / 2.f) * rotationRate;
				}
				
				button.setPosition(x, y);
			}
			
			index++;
		}
	}
	
	@SuppressWarnings("boxing")
	private void buildPageList(Canvas2 canvas) {
		pageGroup = new PageList(this, getContext());
		if (canvas.getHeight() > canvas.getWidth()) {
			pageGroup.setHorizontal(false);
		}
		else {
			pageGroup.setHorizontal(true);
		}
		float offset = 0.f;
		// Thumbnails follow the map's key iteration order, and each is centred across the strip
		// within maxItemSize.
		for (String thumbnailID : pages.keySet()) {
			Image thumbnail = pages.get(thumbnailID);
			
			ImageNode thumb = new ImageNode(getContext(), thumbnail, thumbnail.getWidth(), thumbnail.getHeight());
			thumb.setAlpha(0);
			thumb.setFading(true);
			thumb.setHoldDelay(0.1f);
			thumb.setFadeSpeed(1);
			thumb.setTargetAlpha(120);
			thumb.setUseSurface(false);
			
			if (canvas.getHeight() > canvas.getWidth()) {
				float xBuffer = (maxItemSize - thumbnail.getHeight()) / 2.f;
				thumb.setPosition(offset, xBuffer);
			}
			else {
				float yBuffer = (maxItemSize - thumbnail.getWidth()) / 2.f;
				thumb.setPosition(yBuffer, offset);
			}
			thumb.disable();
			// The thumbnail's cache key becomes the page name sent to selectPage.
			thumb.setAction(new PageAction(this, getEventBus(), thumbnailID));
			pageGroup.addChild(thumb);
			
			// Each thumbnail takes its extent along the strip plus padding on both sides.
			offset = (canvas.getHeight() > canvas.getWidth() ? thumbnail.getWidth() : thumbnail.getHeight()) + padding * 2.f + offset;
		}
		// With portrait thumbnails 100 wide and padding 8, the offsets run 0, 116, 232. The scroll
		// limits are updated only after every thumbnail has been added.
		pageGroup.setVisible(true);
		pageGroup.setPosition(0, 0);
		pageGroup.updateLimits();
		
		addChild(pageGroup);
	}
	
	@Override
	public Size getWidth() {
		// Measured again on every call, so a rotation takes the other extent.
		maxItemSize = 0;
		// Square and portrait screens measure thumbnail heights, landscape screens measure widths.
		// An empty cache leaves maxItemSize at 0, so totalHeight is five paddings.
		if (getScreenHeight() >= getScreenWidth()) {
			for (Image image : pages.values()) {
				if (image.getHeight() > maxItemSize) {
					maxItemSize = image.getHeight();
				}
			}
		}
		else {
			for (Image image : pages.values()) {
				if (image.getWidth() > maxItemSize) {
					maxItemSize = image.getWidth();
				}
			}
		}
		// If the tallest thumbnail is 150 and padding is 8, totalHeight is 190 and a portrait menu
		// is menuLength plus 190 tall.
		totalHeight = maxItemSize + 5.f*padding;
		if (getScreenHeight() > getScreenWidth()) {
			return new Size(getScreenWidth(), menuLength + totalHeight);
		}
		else {
			return new Size(menuLength + totalHeight, getScreenHeight());
		}
	}

	@Override
	public void update(long time) {
		super.update(time);
	}

	@Override
	public void disable() {
		setDuration(300.f);
		super.disable();
	}

	@SuppressWarnings({ "boxing", "unused" })
	@Override
	public void draw(Canvas2 canvas) {
		// A null background marks the first draw or a screen-size change. itemWidth must be set
		// before addIcons lays out the icons.
		if (background == null) {
			if (canvas.getHeight() > canvas.getWidth()) {
				itemWidth = (float)getScreenWidth() / 5.f;
			}
			else {
				itemWidth = (float)getScreenHeight() / 5.f;
			}
			drawBackground(canvas);
			addIcons(canvas);
			buildPageList(canvas);
		}
		if (progress != 0) {
			
			float perc;
			// While not enabled the slide eases out, otherwise it eases in: progress 0.5 gives
			// 0.9375 and 0.0625.
			if (!isEnabled()) {
				perc = 1 - (float)Math.pow(1 - progress, 4.0);
			}
			else {
				perc = (float)Math.pow(progress, 4.0);
			}

			canvas.save();
			canvas.translate(getKey(), getTitle());
			if (canvas.getHeight() > canvas.getWidth()) {
				// The shift is (1 - perc) of the menu's depth, so perc 0 pushes the menu down by
				// its full height and perc 1 puts it in place. The background is drawn totalHeight
				// in, past the thumbnail strip.
				canvas.translate(0, (1 - perc) * getWidth().getHeight());
				canvas.drawImageAt(background, 0, totalHeight, null);
				// Restoring also drops the getKey and getTitle offset, so the children get only
				// the slide offset.
				canvas.restore();
				canvas.translate(0, (1 - perc) * getWidth().getHeight());
				super.draw(canvas);
			}
			else {
				canvas.translate((1 - perc) * getWidth().getWidth(), 0);
				canvas.drawImageAt(background, totalHeight, 0, null);
				canvas.restore();
				canvas.translate((1 - perc) * getWidth().getWidth(), 0);
				super.draw(canvas);
			}
		}
	}
	
	public void setSaveHidden(boolean hidden) {
		// The buttons exist only after the first draw, so an earlier call does nothing.
		if (saveButton != null) {
			saveButton.setDisplayed(!hidden);
		}
	}
	
	public void setShareHidden(boolean hidden) {
		if (shareButton != null) {
			shareButton.setDisplayed(!hidden);
		}
	}

	@Override
	public void enable() {
		// Does not call the base enable; it sets the duration and calls setEnabled(false).
		setDuration(300.f);
		setEnabled(false);
	}

	@Override
	public boolean dispatchTouch(TouchEvent event) {
		if (!isEnabled()) {
			// a press outside the menu that no child and neither the save nor the share button took notifies the listener
			if (!super.dispatchTouch(event)
					&& !containsPoint(event)
					&& event.getType() == GestureType.DOWN
					&& !saveButton.containsPoint(event)
					&& !shareButton.containsPoint(event)) {
				// Needs the first draw to have run, since saveButton and shareButton are
				// dereferenced above. The press is consumed after the listener's isEnabled is
				// called.
				listener.isEnabled();
				return true;
			}
			// While the menu is not enabled, every event except UP is consumed even when nothing
			// handled it; UP falls through to false.
			if (event.getType() != GestureType.UP) {
				return true;
			}
		}
		return false;
	}
}
