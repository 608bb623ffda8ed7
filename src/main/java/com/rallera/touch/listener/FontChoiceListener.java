/*
 * Callback that receives the FontEntry the user picked.
 */
package com.rallera.touch.listener;

import com.rallera.core.util.FontEntry;

/**
 * Called with the font picked in the font strip.
 */
public interface FontChoiceListener {
    public void onFontChosen(FontEntry font);
}
