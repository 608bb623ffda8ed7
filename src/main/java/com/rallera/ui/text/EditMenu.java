/*
 * Slides a strip of three text buttons, one canvas wide and buttonMargin tall, in from the left
 * edge. rebuildButtons fills it for the current mode: select, select all and paste before edit
 * mode, and cut, copy and paste in it. Taps come back to onTap, which calls the EditMenuListener.
 * Screen size events resize the strip and rebuild its buttons. It draws while isValid() is false
 * and takes touches only when also expanded.
 */
package com.rallera.ui.text;

import com.google.common.eventbus.Subscribe;
import com.rallera.engine.app.ConfigModule;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;
import com.rallera.graphics.ColorUtil;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;
import com.rallera.scene.image.TextAlign;
import com.rallera.scene.image.TextSprite;
import com.rallera.scene.image.TweenGroup;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

import java.util.ResourceBundle;

/**
 * Edit menu for text boxes.
 */
public class EditMenu extends TweenGroup implements PairListener {
  private TextSprite selectButton, selectAllButton, pasteButton, cutButton, copyButton;
  private float animProgress;
  private float buttonMargin;
  private PaintWrapper pressedPaint;
  private boolean editMode;
  private float nextX;
  private boolean expanded;
  private EditMenuListener listener;

  public EditMenu(ConfigModule config) {
    super(config);
    getConfig().getBus().register(this);
    setIgnoreBounds(true);
    // Strip height, used by getSize and by every button.
    buttonMargin = touchSlop * 8f;
    pressedPaint = getGraphicsFactory().createPaint();
    pressedPaint.setColor(ColorUtil.argb(128, 128, 128, 255));
    pressedPaint.setStyle(PaintStyleType.FILL);
    setDepth(100);
  }

  /**
   * Button create.
   */
  private TextSprite createButton(String text) {
    TextSprite sprite = new TextSprite(getConfig());
    sprite.setText(text);
    sprite.setAlignment(TextAlign.CENTRE);
    sprite.setTextSize(touchSlop * 3);
    sprite.setTextColor(ColorUtil.WHITE);
    sprite.setBackgroundColor(ColorUtil.argb(0, 0, 0, 255));
    // Each button is a third of the menu width, placed at nextX, so three tile the row: on a 900
    // px canvas they sit at 0, 300 and 600.
    sprite.setCachedSize(new Vec2(getSize().getX() / 3, buttonMargin));
    sprite.setCallback(this);
    sprite.setOffset(nextX, 0);
    sprite.setCullingEnabled(false);
    sprite.setPressedPaint(pressedPaint);
    sprite.invalidate();

    addChild(sprite);
    nextX += sprite.getSize().getX();

    return sprite;
  }

  /**
   * Return whether in edit mode.
   *
   * @return edit mode.
   */
  public boolean isEditMode() {
    return editMode;
  }

  /**
   * Rebuild buttons.
   */
  public void rebuildButtons() {
    // Resetting nextX with the children starts the new buttons at the left edge.
    clearChildren();
    nextX = 0;

    ResourceBundle bundle = getConfig().getResources();
    if (!editMode) {
      selectButton = createButton(bundle.getString("textEdit.select"));
      selectAllButton = createButton(bundle.getString("textEdit.selectAll"));
      pasteButton = createButton(bundle.getString("textEdit.paste"));
    } else {
      cutButton = createButton(bundle.getString("textEdit.cut"));
      copyButton = createButton(bundle.getString("textEdit.copy"));
      pasteButton = createButton(bundle.getString("textEdit.paste"));
    }
    setLayoutChanged(false);
  }

  /**
   * Return whether the menu is expanded.
   *
   * @return expanded menu.
   */
  public boolean isExpanded() {
    return expanded;
  }

  @Override
  public void update(long timeMs) {
    super.update(timeMs);
    // Step is timeMs/300 per call, with isValid() passed to MathUtils.approach as its flag.
    animProgress = MathUtils.approach(isValid(), timeMs / 300f, animProgress);
  }

  @Override
  public void draw(DrawCanvas canvas) {
    if (!isValid()) {
      // animProgress 0 puts the strip a full width off the left edge, 1 draws it in place.
      canvas.translate(-getSize().getX() * (1f - animProgress), 0);
      super.draw(canvas);
    }
  }

  /**
   * Set listener for edit interactions.
   */
  public void setListener(EditMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void onTap(ObjectPair pair) {
    // Buttons are matched by identity against the sprites from the last rebuild; select and select
    // all also enter edit mode, which rebuilds the row as cut, copy and paste. listener is not
    // null-checked, so setListener must come first.
    if (pair.getFirst() == selectButton) {
      listener.onSelect();
      setEditMode(true);
    }
    else if (pair.getFirst() == selectAllButton) {
      listener.onSelectAll();
      setEditMode(true);
    }
    else if (pair.getFirst() == cutButton) {
      listener.onCut();
    }
    else if (pair.getFirst() == copyButton) {
      listener.onCopy();
    }
    else if (pair.getFirst() == pasteButton) {
      listener.onPaste();
    }
  }

  @Override
  public boolean hitTest(GestureTransform transform) {
    // Touches reach the buttons only while isValid() is false and the menu is expanded.
    return !isValid() && isExpanded() && super.hitTest(transform);
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    // Every mode change rebuilds the row and replaces the button sprites.
    rebuildButtons();
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  @Subscribe
  public void onScreenChanged(Navigation navigation) {
    if (navigation.getType() == NavigationType.SCREEN_SIZE) {
      setCanvasWidth((int) navigation.getSize().getX());
      setCanvasHeight((int) navigation.getSize().getY());
      setLayoutChanged(false);
      // Rebuilt after the canvas width changes because button widths come from getSize.
      rebuildButtons();
    }
  }

  @Override
  public Vec2 getSize() {
    // Recomputed from canvas width only when the layout is flagged changed, then cached until the
    // next change.
    if (isLayoutChanged()) {
      setCachedSize(new Vec2(getCanvasWidth(), buttonMargin));
      setLayoutChanged(false);
    }
    return getCachedSize();
  }
}
