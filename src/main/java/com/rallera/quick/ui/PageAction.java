/*
 * Attached to one page thumbnail. clearState passes the stored page name, which is the thumbnail's
 * key in the page cache, to the menu listener's selectPage.
 */
package com.rallera.quick.ui;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class PageAction extends IdentifiedSubscriber {
	final PageMenu menu;
	final String pageName;

	PageAction(PageMenu menu, EventBus eventBus, String pageName) {
		super(eventBus);
		this.menu = menu;
		this.pageName = pageName;
	}

	@Override
	public void clearState() {
		menu.listener.selectPage(pageName);
	}
}
