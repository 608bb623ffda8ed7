/*
 * Named group of art packs read from catalog XML, with optional menu image, store image and color
 * attributes. It is not a StoreItem, so it has no SKU of its own and does its own color parsing.
 */
package com.rallera.core.util.catalog;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

import com.rallera.graphics.ColorUtil;

public class ArtPackGroup {
    @Attribute(name = "name")
    private String name;
    @ElementList(name = "packs")
    private List<ArtPack> packs;
    @Attribute(name = "menuImage", required = false)
    private String menuImage;
    @Attribute(name = "color", required = false)
    private String color;
    @Attribute(name = "storeImage", required = false)
    private String storeImage;

    public List<ArtPack> getPacks() {
        return packs;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public String getName() {
        return name;
    }

    /**
     * Expects "r,g,b": "10,20,30" gives ColorUtil.rgb(10, 20, 30), while a missing value or any
     * part count other than three yields black.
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

    public String getStoreImage() {
        return storeImage;
    }
}
