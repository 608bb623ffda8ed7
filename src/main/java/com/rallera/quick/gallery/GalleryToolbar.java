/*
 * Shows a 22-touch-slop toolbar with a gallery button and, when the device reports ready at
 * construction, a camera button. Taps go to GalleryTapListener and CameraTapListener, which post
 * requests on the bus. Button sizes and offsets are worked out again on every draw from the canvas
 * orientation: side by side across the short side in portrait, stacked down it in landscape.
 */
package com.rallera.quick.gallery;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.ImageElement;
import com.rallera.scene.image.TextAlign;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;

public class GalleryToolbar extends Element2 {
    private float toolbarHeight;
    private int shortSide;
    boolean hasCamera;
    ImageElement cameraButton;
    ImageElement galleryButton;

    public GalleryToolbar(ConfigModule context) {
        super(context);
        // The camera button is created here or never, so readiness is read only once.
        this.hasCamera = context.getDevice().isReady();
        PaintWrapper paint = this.getGraphicsFactory().createPaint();
        paint.setAntiAlias(true);
        this.toolbarHeight = this.touchSlop * 22f;

        if(this.hasCamera) {
            this.cameraButton = new ImageElement(context, "images/icons/Camera.png", Math.round(this.touchSlop * 5), Math.round(this.touchSlop * 5));
            this.cameraButton.setCallback(new CameraTapListener(this));
            this.cameraButton.setCullingEnabled(false);
            this.cameraButton.setFadingIn(true);
            this.cameraButton.setMaxAlpha(64);
            this.cameraButton.setBackgroundColor(ColorUtil.BLACK);
            // The camera background alpha is fixed at 0xE0 (224); the gallery button takes the
            // theme's toolbar alpha instead.
            this.cameraButton.setBackgroundAlpha(0xE0);
            this.cameraButton.setAlignment(TextAlign.CENTRE);
            this.addChild(this.cameraButton);
        }

        this.galleryButton = new ImageElement(context, "images/icons/Gallery.png", Math.round(this.touchSlop * 5), Math.round(this.touchSlop * 5));
        this.galleryButton.setCullingEnabled(false);
        this.galleryButton.setFadingIn(true);
        this.galleryButton.setMaxAlpha(64);
        this.galleryButton.setBackgroundColor(ColorUtil.BLACK);
        this.galleryButton.setBackgroundAlpha(this.getConfig().getTheme().getToolbarButtonAlpha());
        this.galleryButton.setAlignment(TextAlign.CENTRE);
        this.galleryButton.setCallback(new GalleryTapListener(this));
        this.addChild(this.galleryButton);

        context.getBus().register(this);
    }

    @Override
    public void draw(DrawCanvas canvas) {
        canvas.save();
        // shortSide is the smaller canvas side, and it is halved between the buttons when the
        // camera is present.
        this.shortSide = canvas.getHeight() > canvas.getWidth() ? canvas.getWidth() : canvas.getHeight();

        // Buttons are laid out on every draw to follow the canvas orientation.
        if(canvas.getHeight() > canvas.getWidth()) {
            // Portrait layout.
            if (this.hasCamera) {
                // On a 1080 x 1920 portrait canvas with slop 10, each button is 540 x 220, with
                // the camera at x 0 and the gallery at x 540; only this branch sets padding.
                this.cameraButton.setPadding(0, Math.round((this.touchSlop * 8f)));
                this.cameraButton.setOverlaySize(new Vec2(this.touchSlop * 6f,  this.touchSlop * 6f));
                this.cameraButton.setCachedSize(new Vec2(this.shortSide / 2, this.getSize().getY()));
                this.galleryButton.setPadding(0, Math.round((this.touchSlop * 8f)));
                this.galleryButton.setOverlaySize(new Vec2(this.touchSlop * 6f,  this.touchSlop * 6f));
                this.galleryButton.setCachedSize(new Vec2(this.shortSide / 2, this.getSize().getY()));

                this.cameraButton.setOffset(0, 0);
                this.galleryButton.setOffset(this.shortSide / 2, 0);
            }
            else {
                this.galleryButton.setCachedSize(new Vec2(this.shortSide, this.getSize().getY()));
                this.galleryButton.setOffset(0, 0);
            }
        }
        else
        {
            if (this.hasCamera) {
                // Landscape layout.
                this.cameraButton.setOverlaySize(new Vec2(this.touchSlop * 6f,  this.touchSlop * 6f));
                // Landscape stacks the buttons: each is as wide as the toolbar height and half the
                // short side tall, with the gallery below the camera.
                this.cameraButton.setCachedSize(new Vec2(this.getSize().getY(), this.shortSide / 2));
                this.galleryButton.setOverlaySize(new Vec2(this.touchSlop * 6f,  this.touchSlop * 6f));
                this.galleryButton.setCachedSize(new Vec2(this.getSize().getY(), this.shortSide / 2));
                this.cameraButton.setOffset(0, 0);
                this.galleryButton.setOffset(0, this.shortSide / 2);
            }
            else {
                // Without a camera, the gallery button alone fills the short side.
                this.galleryButton.setCachedSize(new Vec2(this.getSize().getY(), this.shortSide));
                this.galleryButton.setOffset(0, 0);
            }
        }

        // Children are drawn only after the layout above, so each frame matches the current
        // orientation.
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouch(TouchState state) {
        // Raw touches are not consumed; taps reach the button callbacks through hitTest.
        return false;
    }

    @Override
    public boolean hitTest(GestureTransform gesture) {
        return super.hitTest(gesture);
    }

    @Override
    public Vec2 getSize() {
        // A 22 x 22 touch-slop square, the same width as the strip GalleryGrid leaves in
        // landscape.
        return new Vec2(this.touchSlop * 22f, this.toolbarHeight);
    }
}
