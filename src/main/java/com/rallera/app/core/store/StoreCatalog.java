/*
 * Root of the store catalogue XML. It holds art pack groups, standalone art packs, font packs,
 * free fonts, bundles and banned system font names, each as a required list. getAllNames puts the
 * SKUs of grouped art packs, standalone art packs, bundles and font packs into one list, in that
 * order.
 */
package com.rallera.app.core.store;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class StoreCatalog {
	
	@ElementList(name="artPackGroups")
	private List<ArtPackGroup> artPackGroups;

	public List<ArtPackGroup> getArtPackGroups() {
		return artPackGroups;
	}

	@ElementList(name="artpacks")
	private List<ArtPack> artPacks;
	
	public List<ArtPack> getArtPacks() {
		return artPacks;
	}
	
	@ElementList(name="fontPacks")
	private List<FontPack> fontPacks;
	
	public List<FontPack> getFontPacks() {
		return fontPacks;
	}
	
	@ElementList(name="freeFonts")
	private List<FontEntry> freeFonts;
	
	public List<FontEntry> getFreeFonts() {
		return freeFonts;
	}
	
	@ElementList(name="bundles")
	private List<Bundle2> bundles;
	
	public List<Bundle2> getBundles() {
		return bundles;
	}
	
	@ElementList(name="bannedSystemFonts")
	private List<String> bannedSystemFonts;
	
	public List<String> getBannedSystemFonts() {
		return bannedSystemFonts;
	}
	
	// Collects the non-blank SKUs of all art packs, bundles and font packs
	public List<String> getAllNames(){
		// Duplicates are kept: an art pack listed both in a group and on its own adds its SKU
		// twice.
		List<String> names = new ArrayList<String>();
		for (ArtPackGroup apg : artPackGroups){
			for (ArtPack artPack : apg.getPacks()){
				if (artPack.getSku() != null && !artPack.getSku().trim().isEmpty()){
					names.add(artPack.getSku());
				}

			}
		}
		for (ArtPack artPack : artPacks){
			if (artPack.getSku() != null && !artPack.getSku().trim().isEmpty()){
				names.add(artPack.getSku());
			}
		}
		for (Bundle2 b : bundles){
			// A null bundle entry is skipped. In every loop a SKU made only of spaces trims to
			// empty and is left out.
			if (b != null && b.getSku() != null && !b.getSku().trim().isEmpty()){
				names.add(b.getSku());
			}
		}
		for (FontPack fontPack : getFontPacks()){
			if (fontPack.getSku() != null && !fontPack.getSku().trim().isEmpty()){
				names.add(fontPack.getSku());
			}
		}
		
		return names;
	}
	
}
