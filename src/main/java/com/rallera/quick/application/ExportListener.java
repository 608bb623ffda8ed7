package com.rallera.quick.application;

import com.rallera.graphics.RecyclableBitmap;

/**
 * Receives finished renders from QuickMainScreen. Each bitmap is already drawn and carries the
 * source photo's label.
 */
public interface ExportListener {

    /**
     * Called with the rendered image when saving
     *
     * @param bitmap the rendered image
     */
    void onImageRendered(RecyclableBitmap bitmap);


    /**
     * Called when there is an image to be shared
     *
     * @param bitmap       the rendered image
     * @param packageName  the package name of the intended recipient, if any
     * @param subject      a subject line, possibly empty
     * @param text         text to send along, possibly empty
     */
    void onShareRequested(RecyclableBitmap bitmap, String packageName, String subject, String text, boolean isChainLetter);
}
