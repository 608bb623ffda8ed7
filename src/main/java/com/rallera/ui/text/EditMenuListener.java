package com.rallera.ui.text;

/**
 * Edit selection for text box.
 */
public interface EditMenuListener {

  /**
   * Select.
   */
  void onSelect();

  /**
   * Select all.
   */
  void onSelectAll();

  /**
   * Copy.
   */
  void onCopy();

  /**
   * Cut.
   */
  void onCut();

  /**
   * Paste.
   */
  void onPaste();
}
