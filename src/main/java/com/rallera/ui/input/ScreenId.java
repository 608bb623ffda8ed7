/*
 * Identifies each screen that a ScreenContext can stand for.
 */
package com.rallera.ui.input;

public enum ScreenId {
    FONT_SELECTOR, ADD_ARTWORK, SAVE_DONE, PURCHASE_FONT, PURCHASE_ART, STORE, STORE_PACK, STORE_BUNDLE, STORE_PACK_GROUP
}
