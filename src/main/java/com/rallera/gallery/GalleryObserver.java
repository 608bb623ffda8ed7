package com.rallera.gallery;

import android.database.ContentObserver;

import com.rallera.ui.event.ActionMarker;

public class GalleryObserver extends ContentObserver {

	private com.e.a.b_2 eventBus;

	public GalleryObserver(com.e.a.b_2 bus) {
		super(null);
		eventBus = bus;
	}

	/**
	 * Posts an ActionMarker for every change, including self changes.
	 */
	@Override
	public void onChange(boolean selfChange) {
		eventBus.c(new ActionMarker());
		super.onChange(selfChange);
	}
}
