/*
 * Scroll panel for the menu's thumbnail strip; it keeps the size ScrollPanel reports but stretches
 * one side to the screen.
 */
package com.rallera.quick.ui;

import com.rallera.engine.app.Context2;
import com.rallera.scene.Size;
import com.rallera.document.canvas.ScrollPanel;

class PageList extends ScrollPanel {
	final PageMenu menu;
	
	PageList(PageMenu menu, Context2 context) {
		super(context);
		this.menu = menu;
	}
	
	@SuppressWarnings("boxing")
	@Override
	public Size getWidth() {
		Size size = super.getWidth();
		// In portrait the screen width overwrites the width; otherwise the screen height
		// overwrites the height.
		if (getScreenHeight() > getScreenWidth()) {
			size.setWidth(getScreenWidth());
		}
		else {
			size.setHeight(getScreenHeight());
		}
		return size;
	}
}
