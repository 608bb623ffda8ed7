/*
 * Store item read from XML that adds a required list of font details and an optional menu image
 * value.
 */
package com.rallera.core.util.catalog;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ArtPack extends StoreItem {
    @ElementList(name = "list")
    private List<FontDetails> fonts;
    @Attribute(name = "menuImage", required = false)
    private String menuImage;

    public List<FontDetails> getFonts() {
        return fonts;
    }

    public String getMenuImage() {
        return menuImage;
    }
}
