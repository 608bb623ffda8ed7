package com.rallera.quick.gallery;

import com.rallera.ui.event.Command;
import com.rallera.ui.event.KeyboardState;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

/**
 * When an image is tapped, posts an import TrackingEvent and a loader Command, then passes its path to
 * the grid's listener. setListener must have been called before any tap.
 */
class ImportTapListener implements PairListener {
    final GalleryGrid This;
    final String path;

    ImportTapListener(GalleryGrid instance, String uri) {
        This =instance;
        path = uri;
    }

    @Override
    public void onPair(ObjectPair pair) {
        This.getBus().post(new TrackingEvent("IMPORT", "New Image", "Recently Added", 0L));

        This.getBus().post(new Command(KeyboardState.SHOW_LOADER));
        This.listener.onImageSelected(path);
    }
}
