/*
 * Maps one art pack entry from XML, with required display name, font and characters elements and
 * an optional credit.
 */
package com.rallera.app.core.store;

import com.rallera.app.core.FontItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Transient;

public class ArtPackEntry {
	
	@Element(name="displayName")
	private String displayName;

	public String getDisplayName() {
		return displayName;
	}
	
	@Element(name="font")
	private String font;
	public String getFont() {
		return font;
	}

	@Element(name="characters")
	private String characters;
	
	public String getCharacters() {
		return characters;
	}
	
	/**
	 * Marked transient, so Simple XML neither reads nor writes it; it stays null until it is set
	 * after parsing.
	 */
	@Transient
	private FontItem fontItem;
	public FontItem getFontItem() {
		return fontItem;
	}
	public void setFontItem(FontItem fontItem) {
		this.fontItem = fontItem;
	}
	
	@Element(name="credit", required=false)
	private String credit;
	
	public String getCredit() {
		return credit;
	}
}
