/*
 * Draws a hue track as a strip along one edge, with a marker at a fraction of its length, and
 * turns touches into a picked colour. The strip is horizontal when the canvas is taller than wide
 * or an explicit size was set, and vertical otherwise. hitTest sets the marker position along the
 * track and a value across it. draw maps position to hue and value to saturation and brightness,
 * and while pressed reports that colour to the KnobListener. update advances the press animation
 * and the report timer. The track is cached as a bitmap that is dropped whenever the size changes.
 */
package com.rallera.ui.knob;

import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Element2;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;

/**
 * Knob display.
 */
public class KnobWidget extends Element2 {
  /**
   * Hue-ramp bitmap of the track, built on the first draw after it is null; onScreenSize and
   * setSize recycle and null it so it is rebuilt at the new size.
   */
  private RecyclableBitmap cache;
  private PaintWrapper trackPaint;
  private PaintWrapper shadowPaint;
  private float thickness;
  private Vec2 size;
  private float offset;
  /**
   * Marker place as a fraction of track length; -1 until the first screen size or setSize sets it
   * to 0.25, then written by hitTest while pressed.
   */
  private float position;
  private boolean pressed;
  private float spacing;
  private float knobSize;
  private float strokeWidth;
  private KnobListener listener;
  private float startHue;
  /**
   * Across-track drag distance scaled into [-2, 1] by hitTest; draw turns it into saturation and
   * brightness.
   */
  private float value;
  /**
   * Press animation level stepped in update; the press ring and dots are drawn only while it is
   * above 0.
   */
  private float pressProgress;
  private PaintWrapper overlay;
  private float fade;
  private float ringWidth;
  /**
   * Seconds of update time since the last colour report.
   */
  private float dragTimer;

  public KnobWidget(ConfigModule config) {
    super(config);

    trackPaint = config.getGraphicsFactory().createPaint();
    trackPaint.setAntiAlias(true);
    getBus().register(this);

    shadowPaint = config.getGraphicsFactory().createPaint();

    // touchSlop is the unit for thickness, ring and stroke widths and dot size, while spacing
    // stays a fixed 75.
    float scale = touchSlop;
    thickness = 1 * scale;
    position = -1;
    ringWidth = 0.35f * touchSlop;
    spacing = 75f;
    knobSize = 3 * touchSlop;
    strokeWidth = 0.35f * touchSlop;
    startHue = -0.3f;
    value = 0;
    setIgnoreBounds(true);
  }

  /**
   * Wrap a unit value into the range [0-1].
   * @return wrapped value.
   */
  private float wrapRange(float x) {
    // Adds or removes whole units until in range, keeping 1.0 as is: -0.3 becomes 0.7 and 2.5
    // becomes 0.5.
    while (x > 1.0f)
      x -= 1;
    while (x < 0.0f)
      x += 1;

    return x;
  }

  /**
   * Set tracks fade level.
   * @param fade between 0 and 1 for 0 to 100% fade.
   */
  public void setFade(float fade) {
    this.fade = fade;
  }

  @Override
  public void update(long timeMs) {
    super.update(timeMs);
    // Step is timeMs/350 per call, with !pressed passed to MathUtils.approach as its flag.
    pressProgress = MathUtils.approach(!pressed, timeMs / 350f, pressProgress);
    dragTimer += timeMs / 1000f;
  }

  /**
   * Fit to screen.
   */
  public void onScreenSize(Navigation navigation) {
    if (navigation.getType() == NavigationType.SCREEN_SIZE) {
      setCanvasWidth((int) navigation.getSize().getX());
      setCanvasHeight((int) navigation.getSize().getY());
      // First sizing puts the marker a quarter along the track.
      if (position == -1)
        position = 0.25f;

      // Drops the old track so the next draw builds one that matches the new canvas size.
      if (cache != null) {
        cache.recycle();
        cache = null;
      }
    }
  }

  /**
   * Draw the knob widget.
   */
  @Override
  public void draw(DrawCanvas canvas) {
    if (!isValid()) {
      // Fade dims the widget: a fade of 0.4 gives alpha 153.
      trackPaint.setAlpha((int) (255f * (1f - fade)));
      super.draw(canvas);

      if (overlay != null) {
        int a = overlay.getAlpha();
        // The overlay alpha is scaled for this frame and restored afterwards, so the caller's
        // paint keeps its own alpha.
        overlay.setAlpha((int) (a * (1 - fade)));
        canvas.drawRect(0, 0, getSize().getX(), getSize().getY(), overlay);
        overlay.setAlpha(a);
      }

      // Moves to the centred offset set by setSize; zero when no size was set.
      canvas.translate(0, offset);

      if (cache == null) {
        // Horizontal whenever the canvas is taller than wide or an explicit size is set. Every
        // orientation branch uses this test, so they must change together.
        if (getCanvasHeight() > getCanvasWidth() || size != null) {
          cache = getGraphicsFactory().createBitmap((int) getSize().getX(), (int) thickness);
          DrawCanvas canvas2 = getGraphicsFactory().createCanvas(cache);
          trackPaint.setStyle(PaintStyleType.FILL);
          // Hue runs from startHue to startHue + 1 along the track, one pixel strip per step,
          // wrapped into [0, 1]; with startHue -0.3 the first strip gets hue 0.7.
          float h = 0;
          float step = 1f / getSize().getX();
          for (int x = 0; x < getSize().getX(); x++, h += step) {
            trackPaint.setColor(ColorUtil.hsvToRgb(wrapRange(startHue + h), 1.0f, 1.0f));
            canvas2.drawRect(x, 0, x + 1, thickness, trackPaint);
          }
        } else {
          cache = getGraphicsFactory().createBitmap((int) (thickness), (int) getSize().getY());
          DrawCanvas canvas2 = getGraphicsFactory().createCanvas(cache);
          trackPaint.setStyle(PaintStyleType.FILL);
          float h = 0;
          float step = 1f / getSize().getY();
          for (int y = 0; y < getSize().getY(); y++, h += step) {
            trackPaint.setColor(ColorUtil.hsvToRgb(wrapRange(startHue + h), 1.0f, 1.0f));
            canvas2.drawRect(0, y, thickness, y + 1, trackPaint);
          }
        }
      }

      shadowPaint.setAlpha((int) (255f * (1f - fade)));
      canvas.drawBitmap(cache, 0, 0, shadowPaint);

      float saturation, brightness;
      // Three bands: above 0 raises saturation at full brightness (0.5 gives saturation 0.5,
      // brightness 1); 0 to -1 lowers brightness as saturation rises (-0.5 gives 0.5 and 0.5);
      // below -1 is grey, brightening again (-1.5 gives saturation 0, brightness 0.5). Exactly 0
      // gives white.
      if (value > 0) {
        saturation = value;
        brightness = 1.0f;
      } else if (value < -1){
        saturation = 0.0f;
        brightness = (-value) - 1;
      } else {
        saturation = -value;
        brightness = 1.0f + value;
      }

      // Same hue offset as the track, so the picked colour matches the strip under the marker.
      float hue = wrapRange(position + startHue);

      int col0 = ColorUtil.hsvToRgb(hue, saturation, brightness);

      trackPaint.setStyle(PaintStyleType.FILL);
      trackPaint.setColor(ColorUtil.argb(255, 255, 255, (int) (120f * (1f - pressProgress) * (1f - fade))));
      if (getCanvasHeight() > getCanvasWidth() || size != null)
        canvas.drawCircle(position * getSize().getX(), thickness / 2, thickness * 1.5f, trackPaint);
      else
        canvas.drawCircle(thickness / 2, position * getSize().getY(), thickness * 1.5f, trackPaint);

      trackPaint.setStyle(PaintStyleType.STROKE);
      trackPaint.setColor(col0);
      trackPaint.setAlpha((int) (128f * (1f - fade)));
      trackPaint.setStrokeWidth(strokeWidth / 2);

      // Reports at most once per 0.02 s of update time; listener is not null-checked, so
      // setListener must come before any press.
      if (pressed && dragTimer > 0.02f) {
        listener.onColourPicked(col0);
        dragTimer = 0;
      }

      if (pressProgress > 0) {
        // The ring scale is a cubic in pp = 1.7(1 - pressProgress): at pressProgress 1 press is 1,
        // at 0.5 pp is 0.85 and press is about 1.33, so the ring overshoots partway through the
        // animation.
        float pp = 1.7f - pressProgress * 1.7f;
        float press = (float) (1.3f * Math.pow(pp, 2) - Math.pow(pp, 3) + 1.0);
        float s = 0.25f * touchSlop;
        float r = press * s;
        float rl;

        // rl is the marker's pixel distance along the track, shared by the ring and both dots.
        if (getCanvasHeight() > getCanvasWidth() || size != null)
          rl = position * getSize().getX();
        else
          rl = position * getSize().getY();

        trackPaint.setStyle(PaintStyleType.STROKE);
        trackPaint.setStrokeWidth(ringWidth + 2.5f * r);
        trackPaint.setColor(ColorUtil.hsvToRgb(hue, saturation, brightness));

        if (getCanvasHeight() > getCanvasWidth() || size != null)
          canvas.drawCircle(rl, thickness / 2, thickness * 1.5f * r, trackPaint);
        else
          canvas.drawCircle(thickness / 2, rl, thickness * 1.5f * r, trackPaint);

        // The two dots sit spacing*r either side of the track's centre line; each is filled and
        // then outlined with strokeWidth, and their alpha follows pressProgress.
        trackPaint.setStyle(PaintStyleType.FILL);
        trackPaint.setColor(ColorUtil.argb(0, 0, 0, (int) (255 * pressProgress)));

        if (getCanvasHeight() > getCanvasWidth() || size != null)
          canvas.drawCircle(rl, thickness / 2 - spacing * r, (knobSize), trackPaint);
        else
          canvas.drawCircle(thickness / 2 - spacing * r, rl, (knobSize), trackPaint);

        trackPaint.setStyle(PaintStyleType.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ColorUtil.argb(255, 255, 255, (int) (255 * pressProgress)));

        if (getCanvasHeight() > getCanvasWidth() || size != null)
          canvas.drawCircle(rl, thickness / 2 - spacing * r, (knobSize), trackPaint);
        else
          canvas.drawCircle(thickness / 2 - spacing * r, rl, (knobSize), trackPaint);

        trackPaint.setStyle(PaintStyleType.FILL);
        // This dot shows the pure hue, unlike the ring, which shows the picked saturation and
        // brightness.
        trackPaint.setColor(ColorUtil.hsvToRgb(hue, 1.0f, 1.0f));
        trackPaint.setAlpha((int) (255 * pressProgress));

        if (getCanvasHeight() > getCanvasWidth() || size != null)
          canvas.drawCircle(rl, thickness / 2 + spacing * r, (knobSize), trackPaint);
        else
          canvas.drawCircle(thickness / 2 + spacing * r, rl, (knobSize), trackPaint);

        trackPaint.setStyle(PaintStyleType.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ColorUtil.argb(255, 255, 255, (int) (255 * pressProgress)));

        if (getCanvasHeight() > getCanvasWidth() || size != null)
          canvas.drawCircle(rl, thickness / 2 + spacing * r, (knobSize), trackPaint);
        else
          canvas.drawCircle(thickness / 2 + spacing * r, rl, (knobSize), trackPaint);
      }
    }
  }

  /**
   * Set overlay paint.
   * @param overlay the overlay paint.
   */
  public void setOverlay(PaintWrapper overlay) {
    this.overlay = overlay;
  }

  public void setListener(KnobListener listener) {
    this.listener = listener;
  }

  /**
   * Return whether a gesture transform interacts with the knob widget.
   *
   * @param gesture touch interaction point.
   * @return interacted with knob widget.
   */
  @Override
  public boolean hitTest(GestureTransform gesture) {
    // No hit while fully transparent or while isValid() is true, the same state in which draw
    // renders nothing.
    if (alpha == 0 || isValid())
      return false;
    else {
      // Distance from touch to marker centre in touchSlop units; a DOWN within 5 units starts a
      // press. The horizontal case adds offset to match the translate in draw.
      float dist;
      if (getCanvasHeight() > getCanvasWidth() || size != null)
        // Horizontal.
        dist = (float) Math.sqrt(Math.pow(getAbsoluteX() + position * getSize().getX() - gesture.getX(), 2) + Math.pow(
          getAbsoluteY() + thickness / 2 - gesture.getY() + offset, 2)) / touchSlop;
      else
        // Vertical.
        dist = (float) Math.sqrt(Math.pow(getAbsoluteX() + thickness / 2 - gesture.getX(), 2) + Math.pow(
          getAbsoluteY() + position * getSize().getY() - gesture.getY(), 2)) / touchSlop;

      if (gesture.getGestureType().equals(GestureType.DOWN) && dist < 5) {
        pressed = true;
        return true;
      } else if (gesture.getGestureType().equals(GestureType.UP))
        pressed = false;

      // Relative distance.
      if (getCanvasHeight() > getCanvasWidth() || size != null)
        // Horizontal.
        value = (gesture.getY() - getAbsoluteY() - thickness / 2 - offset) / touchSlop;
      else
        // Vertical.
        value = (gesture.getX() - getAbsoluteX() - thickness / 2) / touchSlop;

      // Distance across the track in touchSlop units is divided by 17 and clamped to [-2, 1]: 17
      // units below a horizontal track gives 1, 51 above gives -3 and clamps to -2. Every gesture
      // reaching here updates value, pressed or not.
      if (value > 0)
        value /= 17f;
      else
        value /= 17f;

      if (value > 1)
        value = 1;

      if (value < -2)
        value = -2;

      // While pressed, the along-track coordinate becomes position: 300 px along a 600 px track
      // gives 0.5, and only the top end is capped, at 0.97.
      if (pressed) {
        if (getCanvasHeight() > getCanvasWidth() || size != null)
          // Horizontal.
          position = (gesture.getX() - getAbsoluteX()) / getSize().getX();
        else
          // Vertical.
          position = (gesture.getY() - getAbsoluteY()) / getSize().getY();

        if (position > 0.97f)
          position = 0.97f;

        return true;
      }
      else {
        // super.hitTest is always called here, but its result is used only outside the widget;
        // inside, any gesture other than UP is consumed.
        boolean r = super.hitTest(gesture);

        if (containsPoint(gesture))
          return gesture.getGestureType() != GestureType.UP || pressed;
        else
          return r;
      }
    }
  }

  /**
   * Set the widget size.
   * @param size size set.
   */
  public void setSize(Vec2 size) {
    this.size = size;
    // Centres the track across the given height: height 100 with thickness 20 gives offset 40.
    offset = (size.getY() - thickness) / 2;

    if (position == -1)
      position = 0.25f;

    // Drops the old track so the next draw builds one of the new size.
    if (cache != null) {
      cache.recycle();
      cache = null;
    }
  }


  /**
   * Return size of knob background track.
   * @return size of knob.
   */
  @Override
  public Vec2 getSize() {
    // The explicit size if set, else full canvas width by thickness when the canvas is taller than
    // wide, else thickness by full height.
    if (size != null)
      return size;
    else if (getCanvasHeight() > getCanvasWidth())
      return new Vec2(getCanvasWidth(), thickness);
    else
      return new Vec2(thickness, getCanvasHeight());
  }

  /**
   * Return whether the knob is being pressed.
   */
  public boolean isPressed() {
    return pressed;
  }
}
