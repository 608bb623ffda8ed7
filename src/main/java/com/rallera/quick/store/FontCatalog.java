/*
 * Simple XML mapping for the font catalog, read by BillingManager.load; each list element is
 * required by default, so a missing list makes the read fail.
 */
package com.rallera.quick.store;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import com.rallera.core.util.catalog.FontInfo;

@Root
public class FontCatalog {

    @ElementList(name = "freeFonts")
    private List<FontInfo> freeFonts;

    @ElementList(name = "premiumFonts")
    private List<FontInfo> premiumFonts;

    public List<FontInfo> getFreeFonts() {
        return freeFonts;
    }

    public List<FontInfo> getPremiumFonts() {
        return premiumFonts;
    }
}
