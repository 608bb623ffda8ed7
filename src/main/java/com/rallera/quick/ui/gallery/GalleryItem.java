/*
 * Gallery thumbnail whose tap records an import analytics event, asks for the loader, and hands
 * its stored path to the gallery's listener.
 */
package com.rallera.quick.ui.gallery;

import com.rallera.engine.app.Context2;
import com.rallera.engine.event.AnalyticsEvent;
import com.rallera.engine.event.AnalyticsEventMessage;
import com.rallera.engine.event.EventType;
import com.rallera.document.canvas.AssetImageView;

class GalleryItem extends AssetImageView {

    final GalleryView gallery;
    final String path;

    GalleryItem(GalleryView gallery, Context2 context, String path, int width, int height, String requestedFont) {
        super(context, path, width, height);
        this.gallery = gallery;
        // The stored path comes from requestedFont. GalleryView passes the same string for both
        // path arguments.
        this.path = requestedFont;
    }

    @Override
    public void onTap() {
        super.onTap();

        getEventBus().post(new AnalyticsEvent("IMPORT", "New Image", "Recently Added", 0L));
        getEventBus().post(new AnalyticsEventMessage(EventType.SHOW_LOADER));

        // The listener is dereferenced without a check, so GalleryView.setListener must have been
        // called before any tap.
        gallery.listener.onPathSelected(path);

    }
}
