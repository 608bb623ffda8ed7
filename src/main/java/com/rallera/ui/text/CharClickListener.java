/*
 * Forwards a tap on one character sprite to the owning panel's text listener as a one-character
 * string.
 */
package com.rallera.ui.text;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

/**
 * Click for a character.
 */
class CharClickListener implements PairListener {
  final TextPanel panel;
  final char character;

  CharClickListener(TextPanel panel, char character) {
    this.panel = panel;
    this.character = character;
  }

  @Override
  public void onTap(ObjectPair pair) {
    // Notify listener of text entry.
    panel.listener.onText(String.valueOf(character));
  }
}
