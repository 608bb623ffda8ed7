package com.rallera.quick.editor;

import com.rallera.touch.listener.GestureFilter;

/**
 * Adds nothing to GestureFilter; HelpPanel calls its onClose.
 */
public interface HelpListener extends GestureFilter {
	
}
