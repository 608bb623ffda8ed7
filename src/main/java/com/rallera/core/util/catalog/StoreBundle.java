/*
 * Store item that groups other items. The XML supplies a required description, banner image and
 * SKU list, plus an optional ad image.
 */
package com.rallera.core.util.catalog;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Transient;

public class StoreBundle extends StoreItem {
    @Attribute(name = "description")
    private String description;
    @Attribute(name = "bannerImage")
    private String bannerImage;
    @Attribute(name = "adImage", required = false)
    private String adImage;

    // Stores the SKUs of the items included in the bundle.
    @ElementList(name = "skus")
    private List<String> skus;
    /**
     * Not read from XML; stays null until setItems is called.
     */
    @Transient
    private List<StoreItem> items;

    public List<String> getSkus() {
        return skus;
    }

    public void setItems(List<StoreItem> items) {
        this.items = items;
    }

    public String getDescription() {
        return description;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public List<StoreItem> getItems() {
        return items;
    }

    public String getAdImage() {
        return adImage;
    }
}
