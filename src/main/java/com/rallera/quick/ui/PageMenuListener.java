/*
 * Callbacks the menu's actions call: page selection, new, crop, save and more.
 */
package com.rallera.quick.ui;

import com.rallera.ui.listener.Enableable;

public interface PageMenuListener extends Enableable {
	void selectPage(String selectedPage);
	void onNew();
	void onCrop();
	void onSave();
	void onMore();
}
