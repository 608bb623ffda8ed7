/*
 * XML-mapped description of one font in an art pack: display name, font value and characters are
 * required elements, and credit is optional. The FontEntry is marked transient, so the serializer
 * ignores it and it stays null until setTypefaceEntry is called.
 */
package com.rallera.core.util.catalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Transient;

import com.rallera.core.util.FontEntry;

public class FontDetails {
    // Stores the display name of the font.
    @Element(name = "displayName")
    private String displayName;
    @Element(name = "font")
    private String font;
    @Element(name = "characters")
    private String characters;
    @Transient
    private FontEntry typefaceEntry;
    @Element(name = "credit", required = false)
    private String credit;

    public String getDisplayName() {
        return displayName;
    }

    public void setTypefaceEntry(FontEntry typefaceEntry) {
        this.typefaceEntry = typefaceEntry;
    }

    public String getFont() {
        return font;
    }

    public String getCharacters() {
        return characters;
    }

    public FontEntry getTypefaceEntry() {
        return typefaceEntry;
    }

    public String getCredit() {
        return credit;
    }
}
