/*
 * Maps a purchasable bundle from XML: its own sku, the list of skus it contains, descriptions,
 * images and a colour, most of them required attributes. items is transient and is filled through
 * setItems, so it is null right after parsing.
 */
package com.rallera.app.core.store;

import com.rallera.graphics.ColorUtils;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Transient;

public class Bundle2 {
	
	@Attribute(name="name")
	private String name;
	public String getName() {
		return name;
	}
	
	@Attribute(name="sku")
	private String sku;
	public String getSku() {
		return sku;
	}
	
	@ElementList(name="skus")
	private List<String> skus;
	public List<String> getSkus() {
		return skus;
	}
	
	@Attribute(name="mainDescription")
	private String mainDescription;
	public String getMainDescription() {
		return mainDescription;
	}
	
	@Attribute(name="color")
	private String color;
	/**
	 * Parses "r,g,b" the same way as the other catalogue types: "10,20,30" gives rgb(10,20,30),
	 * and a value without exactly three parts gives black.
	 */
	public int getColorInt(){
		if (color != null && !color.isEmpty() && color.split(",").length == 3){
			String[] parts = color.split(",");
			return ColorUtils.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])); 
		} else {
			return ColorUtils.BLACK;
		}
	}
	
	@Attribute(name="storeImage")
	private String storeImage;
	public String getStoreImage() {
		return storeImage;
	}
	
	@Attribute(name="bannerImage")
	private String bannerImage;
	public String getBannerImage() {
		return bannerImage;
	}
	
	@Transient
	private List<StoreItem> items;
	public List<StoreItem> getItems() {
		return items;
	}
	public void setItems(List<StoreItem> items) {
		this.items = items;
	}
	
	/**
	 * The XML attribute is spelled packPromitionDescription, so catalogue files must use that
	 * spelling to fill this field.
	 */
	@Attribute(name="packPromitionDescription")
	private String packPromotionDescription;
	public String getPackPromotionDescription() {
		return packPromotionDescription;
	}
	
	@Attribute(name="priceDescription", required=false)
	private String priceDescription;
	
	public String getPriceDescription() {
		return priceDescription;
	}
	
	/**
	 * Read from the attribute spelled alwaysRenderSkuDetiails; it is optional and stays false when
	 * absent.
	 */
	@Attribute(name="alwaysRenderSkuDetiails", required=false)
	private boolean alwaysRenderSkuDetails;
	
	public boolean isAlwaysRenderSkuDetails() {
		return alwaysRenderSkuDetails;
	}
}
