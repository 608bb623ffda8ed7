/*
 * Base for purchasable store items mapped from XML: a required name, optional sku, store image and
 * colour attributes, and transient billing metadata attached after parsing.
 */
package com.rallera.app.core.store;

import com.rallera.app.billing.util.ItemMetadata;
import com.rallera.graphics.ColorUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Transient;

public abstract class StoreItem {
	
	@Attribute(name="name")
	private String name;
	public String getName() {
		return name;
	}
	
	@Attribute(name="sku", required=false)
	private String sku;
	public String getSku() {
		return sku;
	}
	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	/**
	 * True for a null, empty or whitespace-only SKU, the same test StoreCatalog.getAllNames uses
	 * to leave an item out.
	 */
	public boolean isSkuMissing() {
		return sku == null || sku.trim().isEmpty();
	}
	
	@Attribute(name="storeImage", required=false)
	private String storeImage;
	public String getStoreImage() {
		return storeImage;
	}
	
	@Transient
	private ItemMetadata metadata;
	public ItemMetadata getMetadata() {
		return metadata;
	}
	public void setMetadata(ItemMetadata metadata) {
		this.metadata = metadata;
	}
	
	@Attribute(name="color", required=false)
	private String color;
	
	/**
	 * Uses the same RGB parsing as the other catalogue types: "0,0,255" gives rgb(0,0,255), and a
	 * value with any other shape gives black.
	 */
	public int getColorInt(){
		if (color != null && !color.isEmpty() && color.split(",").length == 3){
			String[] parts = color.split(",");
			return ColorUtils.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])); 
		} else {
			return ColorUtils.BLACK;
		}
	}
	
}
