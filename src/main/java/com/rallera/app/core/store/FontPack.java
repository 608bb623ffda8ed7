/*
 * Maps a font pack: the StoreItem attributes plus a required list of font entries.
 */
package com.rallera.app.core.store;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class FontPack extends StoreItem {
	
	@ElementList(name="entries")
	private List<FontEntry> entries;
	
	public List<FontEntry> getEntries() {
		return entries;
	}

}
