/*
 * Tap action for UpgradeScreen's upgrade button: a tap forwards to the screen's UpgradeCallback,
 * which setListener must have set first.
 */
package com.rallera.quick.ui;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class UpgradeTapHandler extends IdentifiedSubscriber {
	UpgradeTapHandler(UpgradeScreen upgradeScreen, EventBus eventBus) {
		super(eventBus);
		this.screen = upgradeScreen;
	}

	final UpgradeScreen screen;

	@Override
	public void onTap() {
		screen.listener.onUpgradeRequested();
	}
}
