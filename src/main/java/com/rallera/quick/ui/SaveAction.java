/*
 * Relays the SAVE button's activation: clearState calls onSave on the owning menu's listener,
 * which must already be set.
 */
package com.rallera.quick.ui;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class SaveAction extends IdentifiedSubscriber {
	final PageMenu menu;

	SaveAction(PageMenu menu, EventBus eventBus) {
		super(eventBus);
		this.menu = menu;
	}

	@Override
	public void clearState() {
		menu.listener.onSave();
	}
}
