/*
 * Draws one character as a glyph path and keeps the item steady on screen as its character, font
 * or size changes. Glyph outlines are cached per character and text size. Size is measured lazily
 * in getSize and remeasured only after setLayoutChanged(true), so each mutator raises that flag
 * before reading the new size and then shifts the offset by half the change. The center recorded
 * by setHighlighted is the anchor that setCharacter recenters on. drawContent lowers the glyph so
 * a visible glyph's top lands at the item's top edge.
 */
package com.rallera.text.element;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.core.util.FontEntry;
import com.rallera.core.util.catalog.FontDetails;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.Vec2;

import java.util.Map;

public class CharItem extends TextItem {

	/**
	 * Base text size before density scaling; the constructor replaces the size the superclass set,
	 * so at a density of 2 a new item starts at 30.
	 */
	public static int defaultSize = 15;
	
	// glyph paths keyed by "character:textSize"
	private Map<String, Path> pathCache = new ArrayMap<String, Path>();
	private char character;
	/**
	 * Center recorded by setHighlighted and restored by setCharacter; both stay 0 until
	 * setHighlighted first runs, so an earlier character change moves the item's center to the
	 * origin.
	 */
	float centerX, centerY;
	private FontDetails textStyle;
	private FontEntry font;
	private Typeface typeface;
	
	
	
	public CharItem(ConfigModule config) {
		super(config);
		paint.setTextSize(defaultSize * density);
	}
	
	public char getCharacter() {
		return character;
	}

	public FontDetails getTextStyle() {
		return textStyle;
	}

	@Override
	public String getText() {
		// Returns the credit of the style given to setTextStyle, which must have been set first,
		// since a null style throws here.
		return getTextStyle().getCredit();
	}

	public float getBaselineOffset() {
		// A space keeps offset 0, so drawContent then shifts it down by the full font spacing.
		float offset = 0f;
		if (!isSpace()) {
			Rect bounds = new Rect();
			paint.getCachedTextBounds(String.valueOf(character), 0, 1, bounds);
			// For a glyph with font spacing 40 and a bounds top of -28 this gives 12, so
			// drawContent's net shift of 40 - 12 = 28 brings the glyph's top down to y 0.
			offset = paint.getFontSpacing() - Math.abs(bounds.top);
		}
		return offset;
	}
		
	@Override
	public void export() {
		// Posts an export event carrying the font path and current text size on the bus; the font
		// must already be set.
		TrackingEvent metaData = 
			new TrackingEvent("EXPORT", "Photo saved with font", font.getPath(), 0L); 
		Map<String, String> extras = new ArrayMap<String, String>();
		extras.put("font name", getFont().getPath());
		extras.put("font size", String.valueOf(paint.getTextSize()));
		metaData.setExtras(extras);
		getBus().post(metaData);
	}
	
	// keeps the item centered on its last remembered center
	public void setCharacter(char theCharacter) {
		if (character != theCharacter) {
			character = theCharacter;
			// Flagging the layout change before getSize makes it measure the new character's width
			// instead of returning the cached size.
			setLayoutChanged(true);
			timer = 1;
			Vec2 size = getSize();
			final float currentCenterX = getOffsetX() + size.getX() / 2;
			final float currentCenterY = getOffsetY() + size.getY() / 2;
			// Example: a remembered centerX of 100 with offset 80 and a new width of 30 gives a
			// current center of 95, so the item shifts right by 5.
			translate(centerX - currentCenterX, centerY - currentCenterY);
		}	
	}
	
	@Override
	public void scaleFont(float scale) {		
		// Paths built at the old size are dropped, since their keys stop matching once the size
		// changes.
		pathCache.clear();
		Vec2 originalSize = getSize();
		float newTextSize = paint.getTextSize() * scale;
		// Sizes below 12 are raised to 12, so a size of 20 scaled by 0.5 becomes 12, not 10.
		if (newTextSize < 12) {
			newTextSize = 12;
		}
		setLayoutChanged(true);
		timer = 1;
		paint.setTextSize(newTextSize);
		Vec2 sizeNow = getSize();
		// Shifting by half the growth keeps the center fixed: growing from 30 to 40 wide moves the
		// offset 5 to the left.
		setOffset(
				getOffsetX() - (sizeNow.getX() - originalSize.getX()) / 2,
				getOffsetY() - (sizeNow.getY() - originalSize.getY()) / 2);
	}

	public void drawGlyph(DrawCanvas canvas, PaintWrapper paint) {
		// The key omits the typeface, which is why setFont clears the cache.
		String descriptor = character + ":" + this.paint.getTextSize();
		Path path  = null;
		if (pathCache.containsKey(descriptor)) {
			path = pathCache.get(descriptor);
		} else {
			path = new Path();
			// The path has its baseline at y 0 of the canvas, which drawContent has already moved
			// down.
			paint.appendTextPath(character + "", 0, 1, 0.0f, 0.0f, path);
			path.close();
			pathCache.put(descriptor, path);
		}
		canvas.save();
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	public void setTextStyle(FontDetails font) {
		this.textStyle = font;
	}
	
	public FontEntry getFont() {
		return font;
	}

	// keeps the item horizontally centered when the font changes its width
	public void setFont(FontEntry font) {
		if ((this.font == null || !this.font.equals(font))) {			
			// Width under the old typeface, read before the change.
			Vec2 size = getSize();
			typeface = font.getTypeface();
			paint.setTypeface(typeface);
			this.font = font;
			timer = 1;
			pathCache.clear();
			setNeedsLayout(true);
			setLayoutChanged(true);
			// The layout-changed flag set above makes this remeasure with the new typeface.
			Vec2 size2 = getSize();
			// Both branches move the offset by half the width change: widening from 40 to 50 moves
			// it 5 to the left, and narrowing moves it to the right.
			if (size2.getX() > size.getX()) {
				setOffset(
					this.getOffsetX() - (size2.getX() - size.getX()) / 2, 
					this.getOffsetY());
			} else { 
				setOffset(
					this.getOffsetX() + (size.getX() - size2.getX()) / 2, 
					this.getOffsetY());
			}
		}
	}

	@Override
	public void drawContent(DrawCanvas textCache) {
		textCache.translate(0, - getBaselineOffset());
		textCache.translate(0, paint.getFontSpacing());
		drawGlyph(textCache, paint);
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		super.setHighlighted(highlighted);
		Vec2 size = getSize();
		// The center recorded here is the anchor that setCharacter restores after a character
		// change.
		centerX = this.getOffsetX() + size.getX() / 2;
		centerY = this.getOffsetY() + size.getY() / 2;
	}

	@Override
	public Vec2 getSize() {
		// Width is the measured advance of the character, and height is the text size whatever the
		// glyph.
		if (isLayoutChanged()) {
			setCachedSize(new Vec2(
					paint.measureText(String.valueOf(character)), 
					paint.getTextSize()));
			setLayoutChanged(false);
		}
		return getCachedSize();
	}
	
	@Override
	public boolean isSpace() {
		return character == ' ';
	}

	@Override
	public TextItem copy() {
		CharItem newItem = new CharItem(getConfig());
		newItem.setFont(getFont());
		newItem.setColor(getColor());
		newItem.setTextStyle(getTextStyle());
		newItem.setFontSize(paint.getTextSize());
		newItem.setRotation(getRotation());
		// setCharacter may translate the copy toward its still-zero remembered center, so
		// setOffset must come after it to put the copy where the original is.
		newItem.setCharacter(getCharacter());
		newItem.setOffset(getOffsetX(), getOffsetY());
		newItem.setScale(getScale());
		return newItem;
	}
	
}
