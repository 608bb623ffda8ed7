package com.rallera.gallery;

import android.database.ContentObserver;

import com.rallera.ui.event.MediaChanged;
import com.google.common.eventbus.EventBus;

public class GalleryObserver extends ContentObserver {

	private EventBus eventBus;

	public GalleryObserver(EventBus bus) {
		super(null);
		eventBus = bus;
	}

	/**
	 * Posts an MediaChanged for every change, including self changes.
	 */
	@Override
	public void onChange(boolean selfChange) {
		eventBus.post(new MediaChanged());
		super.onChange(selfChange);
	}
}
