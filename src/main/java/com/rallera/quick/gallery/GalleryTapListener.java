package com.rallera.quick.gallery;

import com.rallera.ui.event.ImageRequest;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

/**
 * When the gallery button is tapped, posts an ImageRequest on the toolbar's bus.
 */
class GalleryTapListener implements PairListener {
    final GalleryToolbar toolbar;

    GalleryTapListener(GalleryToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onTap(ObjectPair pair) {
        toolbar.getBus().post(new ImageRequest());
    }
}
