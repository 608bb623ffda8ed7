/*
 * Holds one font entry: its typeface, names, source, credit, sample characters and an active flag.
 * The file-and-typeface constructor produces an item marked active. Every constructor that takes a
 * FontSource marks the item inactive and chains through the shorter ones, each adding one more
 * field. The fields are plain mutable state with no checks, so which of them stay null depends on
 * the constructor used.
 */
package com.rallera.app.core;

import android.graphics.Typeface;

import com.rallera.graphics.FontSource;

public class FontItem {
	
	private Typeface typeface;
	private String displayName;
	private String fileName;
	private FontSource fontSource;
	private String credit;
	private boolean active;
	private String characters;
	
	/**
	 * Used when a typeface is already loaded; the display name, source, credit and characters stay
	 * null.
	 */
	public FontItem(String fileName, Typeface typeface){
		this.fileName = fileName;
		this.typeface = typeface;
		setActive(true);
	}
	
	public FontItem(FontSource fontSource, String displayName){
		setSourceAndName(fontSource, displayName);
		setActive(false);
	}
	
	/**
	 * Chains to the two-argument constructor, so the item starts inactive before the file name is
	 * set.
	 */
	public FontItem(FontSource fontSource, String displayName, String fileName){
		this(fontSource, displayName);
		this.fileName = fileName;
	}
	
	public FontItem(FontSource fontSource, String displayName, String fileName, String credit){
		this(fontSource, displayName, fileName);
		this.credit = credit;
	}
	
	public FontItem(FontSource fontSource, String displayName, String fileName, String credit, String characters){
		this(fontSource, displayName, fileName, credit);
		this.characters = characters;
	}
	
	public void setSourceAndName(FontSource source, String displayName) {
		setFontSource(source);
		setDisplayName(displayName);
	}

	public Typeface getTypeface() {
		return typeface;
	}
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public FontSource getFontSource() {
		return fontSource;
	}

	public void setFontSource(FontSource fontSource) {
		this.fontSource = fontSource;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCredit() {
		return credit;
	}

	public String getCharacters() {
		return characters;
	}

	public void setCharacters(String characters) {
		this.characters = characters;
	}
	
}
