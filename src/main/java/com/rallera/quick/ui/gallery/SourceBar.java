/*
 * Bar of source buttons: a gallery button and, if the device reports a camera, a camera button.
 * draw re-lays out the buttons every frame from the canvas orientation. In portrait they sit side
 * by side, each half the short side wide and the bar height tall. In landscape they stack
 * vertically, each bar-height wide and half the short side tall. Without a camera, the gallery
 * button spans the whole short side.
 */
package com.rallera.quick.ui.gallery;

import com.rallera.engine.app.Context2;
import com.rallera.engine.event.GalleryTapEvent;
import com.rallera.engine.event.ScreenEvent;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.ColorUtils;
import com.rallera.graphics.Paint2;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.document.canvas.ImageNode;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

public class SourceBar extends Node {

    private int shortSide;
    ImageNode cameraButton;
    ImageNode galleryButton;
    private float barHeight;
    /**
     * Read once in the constructor. When false, cameraButton stays null, so every use of it is
     * guarded by this flag.
     */
    boolean hasCamera;

    public SourceBar(Context2 context) {
        super(context);

        hasCamera = context.getDevice().hasCamera();

        Paint2 p;
        p = getRenderer().createPaint();
        p.setAntiAlias(true);
        // Bar thickness. GalleryView reserves the same padding × 22 for it.
        barHeight = padding * 22;

        if (hasCamera) {
            cameraButton = new CameraButton(this, context, "assets://images/icons/Camera.png", Math.round(padding * 5), Math.round(padding * 5));
            cameraButton.setUseSurface(false);
            cameraButton.setFading(true);
            cameraButton.setTargetAlpha(64);
            cameraButton.setBackgroundColor(ColorUtils.BLACK);
            cameraButton.setBackgroundAlpha(224);
            cameraButton.setCentered(true);
            addChild(cameraButton);
        }

        galleryButton = new ImageNode(context, "assets://images/icons/Gallery.png", Math.round(padding * 5), Math.round(padding * 5));
        galleryButton.setUseSurface(false);
        galleryButton.setFading(true);
        galleryButton.setTargetAlpha(64);
        galleryButton.setBackgroundColor(ColorUtils.BLACK);
        // Its background alpha comes from the context's config getAlpha rather than the fixed 224
        // used for the camera button.
        galleryButton.setBackgroundAlpha(getContext().getConfig().getAlpha());
        galleryButton.setCentered(true);
        galleryButton.setTapEvent(new GalleryTapEvent());
        addChild(galleryButton);

        context.getEventBus().register(this);
    }

    public void onScreenSize(ScreenEvent event) {
    }

    @Override
    public Size getSize() {
        return new Size(getScreenWidth(), barHeight);
    }

    @Override
    public void draw(Canvas2 c) {
        c.save();
        // Example: a 1080×1920 canvas gives shortSide 1080, so with a camera each button is 540
        // wide and the gallery button starts at x = 540.
        shortSide = c.getHeight() > c.getWidth() ? c.getWidth() : c.getHeight();

        if (c.getHeight() > c.getWidth()) {

            if (hasCamera) {
                // Only the portrait branch sets insets; the landscape branch leaves whatever
                // insets were set earlier.
                cameraButton.setInsets(0, Math.round(padding * 8));
                cameraButton.setOverrideSize(new Size(padding * 6, padding * 6));
                cameraButton.setSize(new Size(shortSide / 2, getSize().getHeight()));

                galleryButton.setInsets(0, Math.round(padding * 8));
                galleryButton.setOverrideSize(new Size(padding * 6, padding * 6));
                galleryButton.setSize(new Size(shortSide / 2, getSize().getHeight()));

                cameraButton.setPosition(0, 0);
                galleryButton.setPosition(shortSide / 2, 0);
            } else {
                galleryButton.setSize(new Size(shortSide, getSize().getHeight()));
                galleryButton.setPosition(0, 0);
            }
        } else  {

            if (hasCamera) {
                cameraButton.setOverrideSize(new Size(padding * 6, padding * 6));
                cameraButton.setSize(new Size(getSize().getHeight(), shortSide / 2));

                galleryButton.setOverrideSize(new Size(padding * 6, padding * 6));
                galleryButton.setSize(new Size(getSize().getHeight(), shortSide / 2));

                cameraButton.setPosition(0, 0);
                galleryButton.setPosition(0, shortSide / 2);
            } else {
                galleryButton.setSize(new Size(getSize().getHeight(), shortSide));
                galleryButton.setPosition(0, 0);
            }
        }

        super.draw(c);

        c.restore();
    }

    @Override
    public boolean dispatchEvent(KeyPress e) {
        // Key presses are never consumed by the bar.
        return false;
    }


    @Override
    public boolean dispatchTouch(TouchEvent e) {
        return super.dispatchTouch(e);
    }
}
