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
    final GalleryGrid grid;
    final String path;

    ImportTapListener(GalleryGrid grid, String path) {
        this.grid = grid;
        this.path = path;
    }

    @Override
    public void onTap(ObjectPair pair) {
        grid.getBus().post(new TrackingEvent("IMPORT", "New Image", "Recently Added", 0L));

        grid.getBus().post(new Command(KeyboardState.SHOW_LOADER));
        grid.listener.onImageSelected(path);
    }
}
