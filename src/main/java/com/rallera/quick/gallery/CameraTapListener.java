package com.rallera.quick.gallery;

import com.rallera.ui.event.CameraRequest;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

/**
 * When the camera button is paired, posts a CameraRequest through the toolbar's host.
 */
class CameraTapListener implements PairListener {
    final GalleryToolbar This;

    CameraTapListener(GalleryToolbar instance) {
        This =instance;
    }

    @Override
    public void onPair(ObjectPair pair) {
        This.getBus().post(new CameraRequest());
    }
}
