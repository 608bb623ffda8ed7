/*
 * Binds one character to a tap target; clearState sends that character as a string to the owning
 * keyboard's listener, which must be set first.
 */
package com.rallera.ui.keyboard;

import com.google.common.eventbus.EventBus;
import com.rallera.ui.input.IdentifiedSubscriber;

class CharKey  extends IdentifiedSubscriber {

	final char character;
	final CharKeyboard owner;
	CharKey(CharKeyboard owner, EventBus bus, char character) {
		super(bus);
		this.owner = owner;
		this.character = character;
	}
	
	@Override
	public void clearState() {		
		owner.listener.onChar(String.valueOf(character));
	}
}
