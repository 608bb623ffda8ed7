/*
 * Relays the SHARE button's activation by calling the menu listener's selectPage with null instead
 * of a page name.
 */
package com.rallera.quick.ui;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class ShareAction extends IdentifiedSubscriber {
	final PageMenu menu;

	ShareAction(PageMenu menu, EventBus eventBus) {
		super(eventBus);
		this.menu = menu;
	}

	@Override
	public void clearState() {
		menu.listener.selectPage(null);
	}
}
