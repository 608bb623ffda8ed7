package com.rallera.ui.knob;

/**
 * Listener for knob interactions.
 */
public interface KnobListener {
  /**
   * On a colour pick.
   * @param col colour.
   */
  void onColourPicked(int col);
}
