/*
 * FontPicker's callback: onResult receives each chosen font, and dismiss is called on a
 * cross-swipe.
 */
package com.rallera.quick.ui;

import com.rallera.ui.listener.ResultListener;

public interface FontPickerListener extends ResultListener {
	public void dismiss();
}
