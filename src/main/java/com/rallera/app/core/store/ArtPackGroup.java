/*
 * Maps a named group of art packs from XML, with optional menu image, store image and colour
 * attributes.
 */
package com.rallera.app.core.store;

import com.rallera.graphics.ColorUtils;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ArtPackGroup {

	@ElementList(name="packs")
	private List<ArtPack> packs;
	
	public List<ArtPack> getPacks() {
		return packs;
	}

	@Attribute(name="menuImage", required=false)
	private String menuImage;

	public String getMenuImage() {
		return menuImage;
	}
	
	@Attribute(name="name")
	private String name;

	public String getName() {
		return name;
	}

	@Attribute(name="color", required=false)
	private String color;

	/**
	 * The colour is a comma-separated RGB triple, so "255,128,0" gives rgb(255,128,0). A null or
	 * empty value, or one without exactly three parts, gives black. Parts that are not numbers
	 * throw NumberFormatException.
	 */
	public int getColorInt(){
		if (color != null && !color.isEmpty() && color.split(",").length == 3){
			String[] parts = color.split(",");
			return ColorUtils.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])); 
		} else {
			return ColorUtils.BLACK;
		}
	}
	
	@Attribute(name="storeImage", required=false)
	private String storeImage;

	public String getStoreImage() {
		return storeImage;
	}
	
}
