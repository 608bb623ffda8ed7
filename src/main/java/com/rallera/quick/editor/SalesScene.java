/*
 * Builds a vertically scrolling sales page with a header logo pair, feature headlines, three
 * horizontally draggable image strips, a download button and a footer logo pair, laid out as a
 * running top offset in touchSlop units. Asset sprites load asynchronously and report back through
 * onLoaded, which recenters the logo pairs and relays the strip whose image finished loading.
 * Navigation events from the event bus resize the canvas, and screen-size events also recenter
 * every element horizontally. The fade value from setFade drives both drawing and touch: at zero
 * nothing is drawn, and gestures are handled only above 0.9. The scene is dismissed through its
 * SceneListener by a tap on the X icon or a rightward swipe at the right edge.
 */
package com.rallera.quick.editor;

import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.SourceType;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.AssetImageSprite;
import com.rallera.scene.image.DragGroup;
import com.rallera.scene.image.ImageElement;
import com.rallera.scene.image.SpriteCallback;
import com.rallera.scene.image.TextListSprite;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import android.support.v4.util.ArrayMap;

public class SalesScene extends DragGroup implements SpriteCallback {
    private Map<String, AssetImageSprite> imageCache;
    /**
     * Visibility fraction set only through setFade and used as 0..1: zero skips drawing entirely,
     * above 0.9 enables touch, and draw derives alpha, clip width and slide offset from it.
     */
    private float fade;
    private AssetImageSprite overLogo;
    private AssetImageSprite overText;
    private AssetImageSprite bottomLogo;
    private AssetImageSprite bottomText;
    private AssetImageSprite instagramImage;
    private AssetImageSprite illustrationsImage;
    private AssetImageSprite textImage;
    private DragGroup instagramSection;
    private DragGroup illustrationsSection;
    private DragGroup textSection;
    private ImageElement instagramSlides;
    private ImageElement downloadButton;
    private PaintWrapper headlinePaint;
    private PaintWrapper bodyPaint;
    private PaintWrapper captionPaint;
    private List<TextListSprite> featureLabels;
    /**
     * Package-private so DismissListener can reach it; stays null until setListener, and hitTest's
     * edge swipe also calls onDismiss on it.
     */
    SceneListener listener;

    private static final String ASSET_PREFIX = "assets://";

    public SalesScene(ConfigModule config) {
        super(config);

        imageCache = new ArrayMap<String, AssetImageSprite>();
        getBus().register(this);

        // Every size below scales with the inherited touchSlop; top is the y cursor, advanced
        // after each block so the blocks stack downward.
        float margin = 3 * touchSlop;
        int logoSize = (int) (15 * touchSlop);
        float top = 10 * touchSlop;

        Typeface headlineFont = getGraphicsFactory().loadTypeface(SourceType.ASSET, config.getTheme().getMediumFont());
        Typeface bodyFont = getGraphicsFactory().loadTypeface(SourceType.ASSET, config.getTheme().getLightFont());

        headlinePaint = getGraphicsFactory().createPaint();
        headlinePaint.setTypeface(headlineFont);
        headlinePaint.setTextSize(3.5f * touchSlop);
        headlinePaint.setColor(ColorUtil.WHITE);

        bodyPaint = getGraphicsFactory().createPaint();
        bodyPaint.setTypeface(bodyFont);
        bodyPaint.setTextSize(3.7f * touchSlop);
        bodyPaint.setColor(ColorUtil.WHITE);

        captionPaint = getGraphicsFactory().createPaint();
        captionPaint.setTypeface(bodyFont);
        captionPaint.setTextSize(3.75f * touchSlop);
        captionPaint.setColor(ColorUtil.WHITE);

        // Header logo pair; these x offsets are provisional, since onLoaded and screen-size events
        // move both sprites to center the pair once their sizes are known.
        overLogo = new AssetImageSprite(getConfig(), "images/more/OverLogo.png",
                logoSize, logoSize);
        overLogo.setOffset(0, top);
        overLogo.invalidate();
        overLogo.setListener(this);
        addChild(overLogo);

        overText = new AssetImageSprite(getConfig(), "images/more/OverText.png");
        overText.setWidth(Math.round(15 * touchSlop));
        overText.setOffset(logoSize + margin + (2.5f * touchSlop), top + (3f * touchSlop));
        overText.invalidate();
        overText.setListener(this);
        addChild(overText);

        top += 17.0f * touchSlop;

        // Each headline is kept in featureLabels so onScreenChangeEvent can center it; the
        // starting x of margin is only a placeholder until then.
        featureLabels = new ArrayList<TextListSprite>();
        TextListSprite featureLabel = new TextListSprite(getConfig(), headlinePaint);
        featureLabel.setCentered(true);
        featureLabel.addLine("ADD MULTIPLE LINES OF TEXT");
        featureLabel.setOffset(margin, top);
        addChild(featureLabel);
        featureLabels.add(featureLabel);
        top += 10 * touchSlop;

        // Each strip is a non-vertical DragGroup whose width follows the canvas; updateBounds
        // after addChild measures the image as currently sized, and onLoaded repeats this when the
        // asset finishes loading.
        instagramSection = new InstagramSection(this, config);
        instagramSection.setVertical(false);
        instagramImage = new AssetImageSprite(getConfig(), "images/sales/Instagram.png");
        instagramImage.setWidth(Math.round(150 * touchSlop));
        instagramImage.setOffset(0, 0);
        instagramImage.setListener(this);
        instagramImage.invalidate();
        instagramSection.setOffset(0, top);
        instagramSection.addChild(instagramImage);
        instagramSection.updateBounds();
        addChild(instagramSection);

        // The X icon: drawn once into a bitmap, fading in to alpha 120 after a delay of 0.2, and
        // only placed at the top right by a screen-size event.
        RecyclableBitmap slides = createSlidesTexture();
        instagramSlides = new ImageElement(getConfig(), slides,
                slides.getWidth(), slides.getHeight());
        instagramSlides.setFadingIn(true);
        instagramSlides.setDelay(0.2f);
        instagramSlides.setFadeRate(2f);
        instagramSlides.setMaxAlpha(120);
        instagramSlides.setCullingEnabled(false);
        instagramSlides.setDepth(0);
        // DismissListener calls listener.onDismiss, so setListener must be called before this icon
        // can be tapped.
        instagramSlides.setCallback(new DismissListener(this));
        instagramSlides.invalidate();
        addChild(instagramSlides);

        setIgnoreBounds(true);

        top += 35 * touchSlop;

        featureLabel = new TextListSprite(getConfig(), headlinePaint);
        featureLabel.setCentered(true);
        featureLabel.addLine("ACCESS THOUSANDS");
        featureLabel.addLine("OF ILLUSTRATIONS");
        featureLabel.setOffset(margin, top);
        addChild(featureLabel);
        featureLabels.add(featureLabel);
        top += 15 * touchSlop;

        illustrationsSection = new IllustrationsSection(this, config);
        illustrationsSection.setVertical(false);
        illustrationsImage = new AssetImageSprite(getConfig(), "images/sales/Illustrations.png");
        illustrationsImage.setWidth(Math.round(200 * touchSlop));
        illustrationsImage.setOffset(0, 0);
        illustrationsImage.invalidate();
        illustrationsImage.setListener(this);
        illustrationsSection.setOffset(0, top);
        illustrationsSection.addChild(illustrationsImage);
        illustrationsSection.updateBounds();
        addChild(illustrationsSection);
        top += 60 * touchSlop;

        featureLabel = new TextListSprite(getConfig(), headlinePaint);
        featureLabel.setCentered(true);
        featureLabel.addLine("LINE & CHARACTER SPACING");
        featureLabel.setOffset(margin, top);
        addChild(featureLabel);
        featureLabels.add(featureLabel);
        top += 15 * touchSlop;

        textSection = new TextSection(this, config);
        textSection.setVertical(false);
        textImage = new AssetImageSprite(getConfig(), "images/sales/TextModification.png");
        textImage.setWidth(Math.round(Math.round(100 * touchSlop)));
        textImage.setOffset(0, 0);
        textImage.invalidate();
        textImage.setListener(this);
        textSection.setOffset(0, top);
        textSection.addChild(textImage);
        textSection.updateBounds();
        addChild(textSection);
        top += 60 * touchSlop;

        featureLabel = new TextListSprite(getConfig(), headlinePaint);
        featureLabel.setCentered(true);
        featureLabel.addLine("NO WATERMARK!");
        featureLabel.setOffset(margin, top);
        addChild(featureLabel);
        featureLabels.add(featureLabel);
        top += 7 * touchSlop;

        featureLabel = new TextListSprite(getConfig(), bodyPaint);
        featureLabel.setCentered(true);
        featureLabel.addLine("Just your beautiful photos!");
        featureLabel.setOffset(margin, top);
        addChild(featureLabel);
        featureLabels.add(featureLabel);
        top += 10 * touchSlop;

        // createDownloadTexture draws its label with headlinePaint, so this call must stay after
        // the paints are set up at the top of the constructor.
        RecyclableBitmap download = createDownloadTexture();
        downloadButton = new ImageElement(getConfig(), download, download.getWidth(),
                download.getHeight());
        downloadButton.setOffset(0, top);

        downloadButton.setFadingIn(true);
        downloadButton.setDelay(0.2f);
        downloadButton.setFadeRate(2f);
        downloadButton.setMaxAlpha(120);
        downloadButton.setCullingEnabled(false);
        downloadButton.setDepth(0);
        downloadButton.setCallback(new MarketLinkListener(this));
        downloadButton.invalidate();
        addChild(downloadButton);
        top += 15 * touchSlop;

        // Footer repeats the header logo pair below the button; bottomText is given both width and
        // height here, while overText only gets a width.
        bottomLogo = new AssetImageSprite(getConfig(), "images/more/OverLogo.png", logoSize, logoSize);
        bottomLogo.setOffset(0, top);
        bottomLogo.invalidate();
        bottomLogo.setListener(this);
        addChild(bottomLogo);

        bottomText = new AssetImageSprite(getConfig(), "images/more/OverText.png",
                Math.round(15 * touchSlop), Math.round(7 * touchSlop));
        bottomText.setOffset(margin + logoSize + (2.5f * touchSlop), top + (3f * touchSlop));
        bottomText.invalidate();
        bottomText.setListener(this);
        addChild(bottomText);

        // The extra 10 touchSlop is bottom padding below the footer; onScreenChangeEvent adds it
        // again after its own updateBounds.
        updateBounds();
        setContentLength(getContentLength() + (10 * touchSlop));
    }

    /**
     * Draws the dismiss X: two anti-aliased white diagonals, corner to corner, on a cleared square
     * 5 touchSlop wide, with a stroke of 0.3 touchSlop.
     */
    private RecyclableBitmap createSlidesTexture() {
        RecyclableBitmap slides = getGraphicsFactory().createBitmap(
                (int) (5 * touchSlop),
                (int) (5 * touchSlop));
        DrawCanvas canvas = getGraphicsFactory().createCanvas(slides);
        PaintWrapper paint = getGraphicsFactory().createPaint();
        paint.setAntiAlias(true);

        canvas.clear();

        paint.setColor(ColorUtil.WHITE);
        paint.setStyle(PaintStyleType.STROKE);
        paint.setStrokeWidth(touchSlop * 0.3f);
        canvas.drawLine(0, 0, canvas.getWidth(),
                canvas.getHeight(), paint);
        canvas.drawLine(canvas.getWidth(), 0, 0,
                canvas.getHeight(), paint);
        return slides;
    }

    /**
     * Builds the button bitmap, 45 by 10 touchSlop: a dark filled rounded rectangle, a light
     * outline over the same rectangle, then the label centered on top.
     */
    private RecyclableBitmap createDownloadTexture() {
        final String text = "DOWNLOAD PHOTOAPP";

        RecyclableBitmap preview = getGraphicsFactory().createBitmap(
                (int) (45 * touchSlop),
                (int) (10 * touchSlop));
        DrawCanvas canvas = getGraphicsFactory().createCanvas(preview);
        PaintWrapper paint = getGraphicsFactory().createPaint();
        paint.setAntiAlias(true);

        canvas.clear();
        float radius = 1.5f * touchSlop;

        paint.setColor(ColorUtil.argb(64, 64, 64, 255));
        paint.setStyle(PaintStyleType.FILL);
        // Both the fill and the outline are inset 2 pixels from each bitmap edge.
        canvas.drawRoundRect(new Rect(2, 2, canvas.getWidth() - 2,
                        canvas.getHeight() - 2),
                radius, radius, paint);

        paint.setColor(ColorUtil.argb(196, 196, 196, 255));
        paint.setStyle(PaintStyleType.STROKE);
        paint.setStrokeWidth(0.2f * touchSlop);
        canvas.drawRoundRect(new Rect(2, 2, canvas.getWidth() - 2,
                        canvas.getHeight() - 2),
                radius, radius, paint);

        Rect textBounds = new Rect();
        headlinePaint.getCachedTextBounds(text, 0, text.length(), textBounds);

        // Centers on the text's measured bounds rather than the origin; for a 450-pixel-wide
        // canvas with bounds left 2 and right 302, textLeft = 225 - 152 = 73. The vertical term
        // does the same with top and bottom, which puts the baseline below the middle.
        float textLeft = (canvas.getWidth() / 2.0f)
                - ((textBounds.left + textBounds.right) / 2.0f);
        float textTop = (canvas.getHeight() / 2.0f)
                - ((textBounds.bottom + textBounds.top) / 2.0f);
        canvas.drawText(text, textLeft, textTop, headlinePaint);
        return preview;
    }

    @Override
    public void update(long millis) {
        // Keep the current fade value across the superclass update.
        float alpha = fade;
        super.update(millis);
        fade = alpha;
    }

    @Override
    public void draw(DrawCanvas canvas) {
        // With fade at zero the scene draws nothing at all, backdrop included.
        if(fade != 0.0f) {
            // Example with fade 0.5: a black backdrop at alpha 127, scene alpha Math.round(127.5)
            // = 128, a clip to the left half, and the content shifted left by half the width, so
            // the page slides in from the left as fade rises to 1.
            canvas.fillColor(ColorUtil.argb(0, 0, 0, (int) (fade * 255.0f)));
            setAlpha(Math.round(fade * 255.0f));
            canvas.clipRect(new Rect(0, 0, (int) (canvas.getWidth() * fade), canvas.getHeight()));
            canvas.translate(-canvas.getWidth() * (1.0f - fade), 0.0f);
            super.draw(canvas);
        }
    }

    /**
     * Called by each sprite that registered this scene as its listener, once its asset has loaded,
     * so it may run many times in any order.
     */
    @Override
    public void onLoaded(final Element2 associate) {
        setLayoutChanged(true);

        // Example: canvas width 1080, touchSlop 10, logo 150 and text 150 wide give width 150 +
        // 150 + 25 = 325 and left 540 - 162.5 - 1 = 376.5.
        float margin = 2.5f * touchSlop;
        float width = overLogo.getSize().getX() + overText.getSize().getX() + margin;
        float left = (getSize().getX() / 2.0f) - (width / 2.0f) - (touchSlop * 0.1f);

        // A pair moves only once both of its images report a nonzero height, so a pair whose
        // second image is still loading keeps its place.
        boolean overResized = overText.getSize().getY() != 0.0f && overLogo.getSize().getY() != 0.0f;
        boolean bottomResized = bottomText.getSize().getY() != 0.0f && bottomLogo.getSize().getY()!= 0.0f;

        if (overResized) {
            overLogo.setOffset(left, overLogo.getOffsetY());
            overText.setOffset(overLogo.getOffsetX()
                    + overLogo.getSize().getX()
                    + margin, overText.getOffsetY());
        }

        if (bottomResized) {
            bottomLogo.setOffset(left, bottomLogo.getOffsetY());
            bottomText.setOffset(bottomLogo.getOffsetX()
                    + bottomLogo.getSize().getX()
                    + margin, bottomText.getOffsetY());
        }

        // Only the strip that owns the loaded image is relaid and re-centered; logo sprites match
        // none of these branches.
        if(associate == instagramImage) {
            instagramSection.setLayoutChanged(true);
            instagramSection.updateBounds();
            instagramSection.resetScroll();
            instagramSection.centerContent();
        } else if(associate == illustrationsImage) {
            illustrationsSection.setLayoutChanged(true);
            illustrationsSection.updateBounds();
            illustrationsSection.resetScroll();
            illustrationsSection.centerContent();
        } else if(associate == textImage) {
            textSection.setLayoutChanged(true);
            textSection.updateBounds();
            textSection.resetScroll();
            textSection.centerContent();
        }
    }

    public void setListener(SceneListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hitTest(GestureTransform touch) {
        // Input counts only when the scene is almost fully faded in. Example with touchSlop 10 on
        // a 1080-wide canvas: a MOVE at x above 980, moving right by more than 10 and by more than
        // its vertical movement, dismisses.
        if(fade > 0.9f) {
            if (touch.getGestureType() == GestureType.MOVE) {
                if (touch.getX() > getCanvasWidth() - (10 * touchSlop)
                        && touch.getDeltaX() > touchSlop
                        && touch.getDeltaX() > Math.abs(touch.getDeltaY())) {
                    listener.onDismiss();
                }
            }
            super.hitTest(touch);
            // While visible, every gesture except UP is reported as handled; at fade 0.9 or below
            // the scene returns false without passing the touch to its children.
            return touch.getGestureType() != GestureType.UP;
        }
        return false;
    }

    public void setFade(float value) {
        fade = value;
    }

    @Subscribe
    public void onScreenChangeEvent(Navigation navigation) {
        // The canvas size is taken from every Navigation event, but the layout is redone only for
        // SCREEN_SIZE ones.
        setCanvasHeight(Math.round(navigation.getSize().getY()));
        setCanvasWidth(Math.round(navigation.getSize().getX()));

        if (navigation.getType() == NavigationType.SCREEN_SIZE) {
            // Same centering formula as onLoaded, but using the new screen width directly rather
            // than getSize.
            float margin = 2.5f * touchSlop;
            float width = overLogo.getSize().getX() + overText.getSize().getX() + margin;
            float left = (navigation.getSize().getX() / 2.0f) - (width / 2.0f) - (touchSlop * 0.1f);

            instagramSection.setLayoutChanged(true);
            instagramSection.updateBounds();
            instagramSection.resetScroll();
            instagramSection.centerContent();
            illustrationsSection.setLayoutChanged(true);
            illustrationsSection.updateBounds();
            illustrationsSection.resetScroll();
            illustrationsSection.centerContent();
            textSection.setLayoutChanged(true);
            textSection.updateBounds();
            textSection.resetScroll();
            textSection.centerContent();

            overLogo.setOffset(left, overLogo.getOffsetY());
            overText.setOffset(overLogo.getOffsetX()
                    + overLogo.getSize().getX()
                    + margin, overText.getOffsetY());

            bottomLogo.setOffset(left, bottomLogo.getOffsetY());
            bottomText.setOffset(overLogo.getOffsetX()
                    + overLogo.getSize().getX()
                    + margin, bottomText.getOffsetY());

            // Pins the X icon near the top right: 10 touchSlop in from the right edge and 5
            // touchSlop down.
            instagramSlides.setOffset(navigation.getSize().getX() - 10 * touchSlop, 5 * touchSlop);

            // Centers each headline on the new width, truncating x to a whole number; the y
            // offsets stay as the constructor set them.
            for (TextListSprite featureLabel : featureLabels) {
                featureLabel.setOffset((int) (navigation.getSize().getX() / 2.0
                                - (featureLabel.getSize().getX() / 2.0f)),
                        featureLabel.getOffsetY());
            }

            // Centers the button the same way, truncating both x and y to whole numbers.
            downloadButton.setOffset(
                    (float) (int) (navigation.getSize().getX()
                            / 2.0 - (downloadButton.getSize().getX() / 2.0f)),
                    (float) (int) downloadButton.getOffsetY());

            updateBounds();
            setContentLength(getContentLength() + (10 * touchSlop));
        }
    }

    /**
     * Reports the canvas size, which onLoaded uses as the width for centering the logo pairs.
     */
    @Override
    public Vec2 getSize() {
        return new Vec2(getCanvasWidth(), getCanvasHeight());
    }
}
