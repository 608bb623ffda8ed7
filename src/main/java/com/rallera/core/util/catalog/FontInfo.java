/*
 * XML-mapped font listing held by font packs and by the catalog's free and custom system font
 * lists. Unlike FontDetails, its characters element is optional, and setFont lets the font value
 * be replaced after parsing.
 */
package com.rallera.core.util.catalog;

import org.simpleframework.xml.Element;

public class FontInfo {
    // Stores the display name of the font.
    @Element(name = "displayName")
    private String displayName;
    @Element(name = "font")
    private String font;
    @Element(name = "characters", required = false)
    private String characters;
    @Element(name = "credit", required = false)
    private String credit;

    public String getCredit() {
        return credit;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFont() {
        return font;
    }

    public String getCharacters() {
        return characters;
    }
}
