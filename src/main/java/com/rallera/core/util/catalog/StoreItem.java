/*
 * Base for every store catalog entry. Simple XML fills the name, the optional SKU, sale flag and
 * store image, and two color strings. The purchase details are transient and are set later through
 * setProduct. An item with no SKU, or a SKU of only whitespace, counts as free.
 */
package com.rallera.core.util.catalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Transient;

import com.rallera.graphics.ColorUtil;
import com.rallera.store.billing.PurchaseDetails;

public abstract class StoreItem {
    @Attribute(name = "name")
    private String name;
    @Attribute(name = "sku", required = false)
    private String sku;
    /**
     * Primitive, so a missing attribute leaves it false.
     */
    @Attribute(name = "availableForSale", required = false)
    private boolean availableForSale;
    @Transient
    private PurchaseDetails product;
    @Attribute(name = "storeImage", required = false)
    private String storeImage;
    @Attribute(name = "color", required = false)
    private String color;
    @Attribute(name = "adColor", required = false)
    private String adColor;

    public void setProduct(PurchaseDetails product) {
        this.product = product;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAvailableForSale() {
        return availableForSale;
    }

    public boolean isFree() {
        return sku == null || sku.trim().isEmpty();
    }

    public String getStoreImage() {
        return storeImage;
    }

    public PurchaseDetails getProduct() {
        return product;
    }

    /**
     * Parsed as "r,g,b": "0,128,255" gives ColorUtil.rgb(0, 128, 255). A missing or empty value,
     * or any part count other than three, gives black. A non-numeric part, including one with
     * spaces, makes parseInt throw.
     */
    public int getColor() {
        int output = ColorUtil.BLACK;
        if (color != null && ! color.isEmpty()) {
            String[] bits = color.split(",");
            if (bits.length == 3)
                output = ColorUtil.rgb(Integer.parseInt(bits[0]), Integer.parseInt(bits[1]), Integer.parseInt(bits[2]));
        }
        return output;
    }

    /**
     * Same parsing as getColor, applied to the adColor attribute.
     */
    public int getAdColor() {
        int output = ColorUtil.BLACK;
        if (adColor != null && ! adColor.isEmpty()) {
            String[] bits = adColor.split(",");
            if (bits.length == 3)
                output = ColorUtil.rgb(Integer.parseInt(bits[0]), Integer.parseInt(bits[1]), Integer.parseInt(bits[2]));
        }
        return output;
    }
}
