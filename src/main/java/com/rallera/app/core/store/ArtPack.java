/*
 * Maps an art pack element with Simple XML: the StoreItem attributes plus a required list of
 * entries and an optional menu image attribute.
 */
package com.rallera.app.core.store;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ArtPack extends StoreItem {
	
	@ElementList(name="list")
	private List<ArtPackEntry> entries;

	public List<ArtPackEntry> getEntries() {
		return entries;
	}

	@Attribute(name="menuImage", required=false)
	private String menuImage;

	public String getMenuImage() {
		return menuImage;
	}

}
