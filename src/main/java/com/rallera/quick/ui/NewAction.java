/*
 * Relays the NEW button's activation: clearState calls onNew on the owning menu's listener, which
 * must already be set.
 */
package com.rallera.quick.ui;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class NewAction extends IdentifiedSubscriber {
	final PageMenu menu;

	NewAction(PageMenu menu, EventBus eventBus) {
		super(eventBus);
		this.menu = menu;
	}

	@Override
	public void clearState() {
		menu.listener.onNew();
	}
}
