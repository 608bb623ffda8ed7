/*
 * Scroll panel for the illustrations image; it reports the owning UpgradeScreen's screen width as
 * its own width.
 */
package com.rallera.quick.ui;

import com.rallera.app.context.Context2;
import com.rallera.scene.Size;
import com.rallera.document.canvas.ScrollPanel;

class IllustrationsSection extends ScrollPanel {
	IllustrationsSection(UpgradeScreen upgradeScreen,
			Context2 context) {
		super(context);
		this.screen = upgradeScreen;
	}

	final UpgradeScreen screen;

	@Override
	public Size getSize() {
		// Keeps the height from ScrollPanel and replaces only the width, so the section follows
		// the screen width set in onScreenSize.
		Size size = super.getSize(); 
		size.setWidth(screen.getScreenWidth());
		return size;
	}
}
