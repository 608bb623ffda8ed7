/*
 * Root object that the Simple XML serializer fills from the store catalog document. It holds font
 * packs, standalone art packs, art pack groups, bundles, free fonts, custom and banned system font
 * lists and promoted content lists, each a required element list. Apart from getAllNames, which
 * gathers SKUs across the item lists, the class only returns the parsed lists.
 */
package com.rallera.core.util.catalog;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class StoreCatalog {
    @ElementList(name = "fontPacks")
    private List<FontPack> fontPacks;
    @ElementList(name = "artpacks")
    private List<ArtPack> artPacks;
    @ElementList(name = "artPackGroups")
    private List<ArtPackGroup> artPackGroups;
    @ElementList(name = "bundles")
    private List<StoreBundle> bundles;
    @ElementList(name = "freeFonts")
    private List<FontInfo> freeFonts;
    @ElementList(name = "customSystemFonts")
    private List<FontInfo> customSystemFonts;
    @ElementList(name = "bannedSystemFonts")
    private List<String> bannedSystemFonts;
    @ElementList(name = "promotedContentForArtwork")
    private List<String> promotedArtwork;
    @ElementList(name = "promotedContentForFonts")
    private List<String> promotedFonts;

    public List<FontPack> getFontPacks() {
        return fontPacks;
    }

    public List<FontInfo> getFreeFonts() {
        return freeFonts;
    }

    public List<FontInfo> getCustomSystemFonts() {
        return customSystemFonts;
    }

    public List<String> getBannedSystemFonts() {
        return bannedSystemFonts;
    }

    public List<ArtPack> getArtPacks() {
        return artPacks;
    }

    // Collects the non-empty SKUs of all art packs, bundles and font packs
    public List<String> getAllNames() {
        // Collection order is art packs inside groups, then standalone art packs, bundles and font
        // packs. Duplicates are kept. A SKU of only whitespace is skipped, but other SKUs are
        // added untrimmed, so " a1" stays " a1".
        List<String> names = new ArrayList<String>();
        for (ArtPackGroup group : artPackGroups)
            for (ArtPack pack : group.getPacks()) {
                if (pack.getSku() != null && !pack.getSku().trim().isEmpty())
                    names.add(pack.getSku());
            }
        for (ArtPack pack : artPacks)
            if (pack.getSku() != null && ! pack.getSku().trim().isEmpty())
                names.add(pack.getSku());

        // Bundles are the only list whose entries are checked for null.
        for (StoreBundle pack : bundles)
            if (pack != null && pack.getSku() != null && ! pack.getSku().trim().isEmpty())
                names.add(pack.getSku());

        for (FontPack pack : getFontPacks())
            if (pack.getSku() != null && ! pack.getSku().trim().isEmpty())
                names.add(pack.getSku());
        return names;
    }

    public List<StoreBundle> getBundles() {
        return bundles;
    }

    public List<ArtPackGroup> getArtPackGroups() {
        return artPackGroups;
    }

    public List<String> getPromotedArtwork() {
        return promotedArtwork;
    }

    public List<String> getPromotedFonts() {
        return promotedFonts;
    }
}
