/*
 * Relays the CROP button's activation: clearState calls onCrop on the owning menu's listener,
 * which must already be set.
 */
package com.rallera.quick.ui;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class CropAction extends IdentifiedSubscriber {
	final PageMenu menu;

	CropAction(PageMenu menu, EventBus eventBus) {
		super(eventBus);
		this.menu = menu;
	}

	@Override
	public void clearState() {
		menu.listener.onCrop();
	}
}
