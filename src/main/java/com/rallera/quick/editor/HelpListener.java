package com.rallera.quick.editor;

import com.rallera.touch.listener.GestureFilter;

/**
 * HelpPanel calls its onClose when a touch lands above the panel.
 */
public interface HelpListener extends GestureFilter {
	public void onClose();
}
