/*
 * Single callback that ArrowButton calls when tapped while invalid and unlocked.
 */
package com.rallera.quick.editor;

public interface TapListener
{
    public void onTap();
    
}
