package com.rallera.quick.editor;

import com.rallera.touch.listener.GestureFilter;

/**
 * Receives the menu actions. The share button passes null to onShare.
 */
public interface MenuListener extends GestureFilter
{
    public void onShare(String packageName);
    
    public void onNew();
    public void onCrop();
    public void onSave();
    public void onMore();
    public void onOutsideTouch();
}
