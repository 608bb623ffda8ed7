/*
 * Image node that posts a CameraTapEvent on the event bus each time it is tapped, after the base
 * tap handling.
 */
package com.rallera.quick.ui.gallery;

import com.rallera.engine.app.Context2;
import com.rallera.engine.event.CameraTapEvent;
import com.rallera.document.canvas.ImageNode;

class CameraButton extends ImageNode {

    final SourceBar sourceBar;

    CameraButton(SourceBar sourceBar, Context2 context, String path, int width, int height) {
        super(context, path, width, height);
        this.sourceBar = sourceBar;
    }

    @Override
    public void onTap() {
        super.onTap();
        getEventBus().post(new CameraTapEvent());
    }
}
