/*
 * Store item whose XML content is a required list of font entries named entries.
 */
package com.rallera.core.util.catalog;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class FontPack extends StoreItem {
    @ElementList(name = "entries")
    private List<FontInfo> entries;

    public List<FontInfo> getEntries() {
        return entries;
    }
}
