/*
 * Font-choice callback that adds a swipe-away notification.
 */
package com.rallera.quick.editor;

import com.rallera.touch.listener.FontChoiceListener;

public interface FontListener extends FontChoiceListener {
	public void onSwipeAway();

}
