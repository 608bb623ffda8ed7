package com.rallera.quick.editor;

import com.rallera.touch.listener.GestureFilter;

/**
 * Receives the menu actions. The share button passes null to onThumbnailSelected.
 */
public interface MenuListener extends GestureFilter
{
    public void onThumbnailSelected(String index);
    
    public void onNew();
    public void onCrop();
    public void onSave();
    public void onMore();
    public void onOutsideTouch();
}
