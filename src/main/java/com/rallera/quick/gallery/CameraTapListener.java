package com.rallera.quick.gallery;

import com.rallera.ui.event.CameraRequest;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

/**
 * When the camera button is tapped, posts a CameraRequest on the toolbar's bus.
 */
class CameraTapListener implements PairListener {
    final GalleryToolbar toolbar;

    CameraTapListener(GalleryToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onTap(ObjectPair pair) {
        toolbar.getBus().post(new CameraRequest());
    }
}
