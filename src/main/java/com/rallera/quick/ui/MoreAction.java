/*
 * Relays the MORE button's activation: clearState calls onMore on the owning menu's listener,
 * which must already be set.
 */
package com.rallera.quick.ui;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class MoreAction extends IdentifiedSubscriber {
	final PageMenu menu;

	MoreAction(PageMenu menu, EventBus eventBus) {
		super(eventBus);
		this.menu = menu;
	}

	@Override
	public void clearState() {
		menu.listener.onMore();
	}
}
