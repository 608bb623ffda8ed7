/*
 * Callbacks ContextMenu invokes for its five button actions.
 */
package com.rallera.ui.keyboard;

public interface ContextMenuListener {

	void onSelect();

	void onSelectAll();

	void onCopy();

	void onCut();

	void onPaste();

}
