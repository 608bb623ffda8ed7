package com.rallera.ui.text;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.ConfigModule;
import com.rallera.core.util.catalog.FontDetails;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.DragGroup;
import com.rallera.scene.image.TextAlign;
import com.rallera.scene.image.TextSprite;
import com.rallera.touch.model.GestureTransform;

/**
 * Display for a group of selectable characters for a character set.
 */
public class TextPanel extends DragGroup {
  private PaintWrapper backgroundPaint;
  TextListener listener;
  private FontDetails textSource;
  private float minHeight;
  private boolean selectable;
  private float totalHeight;
  private float visibility;

  public TextPanel(ConfigModule config) {
    super(config);
    setCached(true);
    backgroundPaint = getGraphicsFactory().createPaint();
    // Panel height is fixed at 40 physics units; getSize always reports this height, not the
    // content height.
    minHeight = touchSlop * 40;
    getBus().register(this);
    setIgnoreBounds(true);
  }

  /**
   * Whether the characters are selectable and can respond to user input.
   *
   * @return sprite selectable.
   */
  public boolean isSelectable() {
    return selectable;
  }

  @Override
  public void update(long timeMs) {
    super.update(timeMs);
    // The step scales with elapsed time, so the fade rate does not depend on frame rate.
    visibility = MathUtils.approach(isValid(), timeMs / 300f, visibility);
  }

  @Override
  public void draw(DrawCanvas canvas) {
    // Only drawn while not valid and not fully faded. The panel slides up from below as visibility
    // grows.
    if (!isValid() && visibility != 0) {
      canvas.translate(getOffsetX(), getOffsetY());
      canvas.translate(0, (1 - visibility) * getSize().getY());
      backgroundPaint.setColor(ColorUtil.BLACK);
      backgroundPaint.setAlpha((int) (255f * visibility));
      canvas.drawRect(0, 0, getSize().getX(), getSize().getY(), backgroundPaint);
      // Only the offset translation is undone, so the children below are drawn with the same
      // slide.
      canvas.translate(-getOffsetX(), -getOffsetY());
      super.draw(canvas);
    }
  }

  /**
   * Set the character source and rebuild the character sprites.
   */
  public void setTextSource(FontDetails textSource) {
    this.textSource = textSource;
    clearChildren();
    totalHeight = 0;

    float x = 0;
    float y = 0;
    // Square cells a third of the panel width. For example, a width of 300 gives 100-unit cells
    // that wrap after three per row.
    Vec2 size = new Vec2(getCanvasWidth() / 3, getCanvasWidth() / 3);
    for (int i = 0; i < textSource.getCharacters().length(); i++) {
      final char c = textSource.getCharacters().charAt(i);
      TextSprite sprite = new TextSprite(getConfig());
      sprite.setText("" + c);
      sprite.setTextColor(ColorUtil.WHITE);
      sprite.setTypeface(textSource.getTypefaceEntry().getTypeface());
      sprite.setTextSize(size.getY() * 0.5f);
      sprite.setCallback(new CharClickListener(this, c));
      sprite.setCentered(true);
      sprite.setCullingEnabled(true);
      sprite.setAnchored(true);
      sprite.setAlignment(TextAlign.CENTRE);

      // The wrap check runs before placing, so a row is added only when a character actually
      // spills over.
      if (x >= getCanvasWidth()) {
        y += size.getY();
        totalHeight += getCanvasWidth() / 3;
        x = 0;
      }

      sprite.setOffset(x, y);
      sprite.setCachedSize(size);
      x += size.getX();

      addChild(sprite);
    }
    // Counts the last (or only) row, so even an empty character string reports one row of content
    // length.
    totalHeight += getCanvasWidth() / 3;
    setContentLength(totalHeight);
  }

  /**
   * Set the listener for character clicks.
   */
  public void setListener(TextListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean hitTest(GestureTransform transform) {
    // While hidden, only gestures filtered to this selectable panel pass through.
    return isValid() && (transform.getFilter() != this || !isSelectable()) ? false : super.hitTest(transform);
  }

  /**
   * Set whether section is selectable and consumes user input.
   *
   * @param selectable whether user input should be consumed.
   */
  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  /**
   * Change in screen size.
   */
  @Subscribe
  public void onScreenSizeChange(Navigation navigation) {
    if (navigation.getType() == NavigationType.SCREEN_SIZE) {
      setOffset(0, navigation.getSize().getY() - minHeight);
      setCanvasWidth((int) navigation.getSize().getX());
      setCanvasHeight((int) navigation.getSize().getY());

      // Rebuilt because the cell size comes from the new canvas width.
      if (textSource != null)
        setTextSource(textSource);
    }
  }

  @Override
  public void invalidate() {
    // Invalidation here only resets the scroll position.
    resetScroll();
  }

  @Override
  public Vec2 getSize() {
    return new Vec2(getCanvasWidth(), minHeight);
  }
}
