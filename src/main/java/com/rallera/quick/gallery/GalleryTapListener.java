package com.rallera.quick.gallery;

import com.rallera.ui.event.ImageRequest;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

/**
 * When the gallery button is paired, posts an ImageRequest through the toolbar's host.
 */
class GalleryTapListener implements PairListener {
    final GalleryToolbar This;

    GalleryTapListener(GalleryToolbar instance) {
        This =instance;
    }

    @Override
    public void onPair(ObjectPair pair) {
        This.getBus().post(new ImageRequest());
    }
}
