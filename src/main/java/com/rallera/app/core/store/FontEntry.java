/*
 * Maps one font from XML, with required display name and font elements and optional characters and
 * credit. Only font can be changed after parsing, through setFont.
 */
package com.rallera.app.core.store;

import org.simpleframework.xml.Element;

public class FontEntry {
	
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
	public void setFont(String font){
		this.font = font;
	}
	
	@Element(name="characters", required=false)
	private String characters;
	
	public String getCharacters() {
		return characters;
	}
	
	@Element(name="credit", required=false)
	private String credit;
	
	public String getCredit() {
		return credit;
	}
	
}
