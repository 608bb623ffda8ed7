package com.rallera.ui.text;

/**
 * Listener for text entry from the keyboard.
 */
public interface TextListener {
  /**
   * On text entry.
   *
   * @param text entered text.
   */
  void onText(String text);
}
