/*
 * Draws a text label, with an optional leading icon and a full-size shadow or pressed rectangle
 * behind it, and turns touch gestures into posts on the context's event bus. Drawing can go
 * through a cached surface taken from the context's surface pool. That surface is built lazily on
 * draw, and it is dropped when the text changes, the node is enabled or the node lies off the
 * canvas. Press, long-press and flash states skip the cache, so their highlight shows.
 * dispatchTouch sets the pressed, posted and tapped flags that update advances in seconds and that
 * drawBackground and subclasses read.
 */
package com.rallera.document.canvas;

import android.graphics.Typeface;

import com.rallera.engine.app.Context2;
import com.rallera.graphics.Canvas2;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.Image;
import com.rallera.graphics.Paint2;
import com.rallera.graphics.PaintStyle;
import com.rallera.graphics.Rect2;
import com.rallera.scene.Node;
import com.rallera.scene.Size;
import com.rallera.ui.input.GestureType;
import com.rallera.ui.input.KeyPress;
import com.rallera.ui.input.TouchEvent;

public class TextNode extends Node {
	protected String text;
	protected boolean centered;
	protected Size size;
	private Object tapEvent;
	private Object holdEvent;
	protected boolean pressed;
	protected Paint2 paint2;
	protected Paint2 shadowPaint;
	protected Paint2 pressedPaint;
	private boolean useSurface;
	private boolean autoPost;
	/**
	 * Set once a tap event is posted for the current press, so the UP that follows a TAP, or a
	 * long press with autoPost, posts nothing more.
	 */
	private boolean posted;
	private float textOffsetX;
	private float textOffsetY;
	protected boolean longPressed;
	/**
	 * Seconds since the last DOWN, advanced by update while pressed; past 0.15 the press counts as
	 * long.
	 */
	protected float pressTime;
	protected float dimAmount;
	private boolean locked;
	private Image textSurface;

	private Image icon;
	/**
	 * Seconds left for the highlight after a TAP or DOWN; both set it to 0.1.
	 */
	protected float flashTimer;
	protected boolean tapped;
	private boolean autoSize;
	private boolean relativeToParent;
	/**
	 * Set by a MOVE, so the following UP posts no tap; every UP or CANCEL clears it.
	 */
	private boolean moved;

	public TextNode(Context2 context) {
		this(context, null);		
	}

	public TextNode(Context2 context, Object tapEvent) {
		super(context);
		this.tapEvent = tapEvent;

		useSurface = true;

		paint2 = this.getRenderer().createPaint();
		paint2.setTypeface(this.getRenderer().loadTypeface(FontSource.ASSET, this.getContext().getConfig().getFontPath()));
		paint2.setStyle(PaintStyle.FILL);
		paint2.setAntiAlias(true);

		shadowPaint = this.getRenderer().createPaint();
		shadowPaint.setStyle(PaintStyle.FILL);
		shadowPaint.setAntiAlias(true);

		dimAmount = 0.0f;

		this.setVisible(true);
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setUseSurface(boolean useSurface) {
		this.useSurface = useSurface;
	}

	public void setTextOffset(float textOffsetX, float textOffsetY) {
		this.textOffsetX = textOffsetX;
		this.textOffsetY = textOffsetY;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setAutoPost(boolean autoPost) {
		this.autoPost = autoPost;
	}

	@Override
	public Size getWidth() {
		return size;
	}

	public void onTap() {}

	@Override
	public boolean dispatchTouch(TouchEvent touchEvent) {
		boolean retVal = false;

		if (!locked && !this.isEnabled()) {
			if (touchEvent.getType() == GestureType.MOVE) {
				moved = true;
			}
			else if (touchEvent.getType() == GestureType.UP || touchEvent.getType() == GestureType.CANCEL) {
				if (pressed) {
					// A tap is posted on release only when the press began inside this node, was
					// not cancelled or dragged, and no post has been made yet.
					if (touchEvent.getType() != GestureType.CANCEL && !posted && !moved) {
						//	released without cancel or move and not posted yet
						posted = true;

						if (tapEvent != null) {
							this.getContext().getEventBus().post(this.tapEvent);
						}
					}
				}

				// Every UP or CANCEL ends the gesture, whether it landed inside the node or not.
				moved = false;
				longPressed = false;
				pressed = false;
				pressTime = 0;
			}
			else if (this.containsPoint(touchEvent)) {
				retVal = true;

				if (this.isEnabled() == false) {
					if (touchEvent.getType() == GestureType.TAP) {
						pressed = false;
						// Marks the press as posted, so the UP that follows this TAP does not post
						// tapEvent a second time.
						posted = true;
						flashTimer = 0.1f;
						if (tapEvent != null) {
							this.getContext().getEventBus().post(this.tapEvent);
						}
						tapped = true;
						this.onTap();
					}
					else if (touchEvent.getType() == GestureType.DOWN) {
						pressed = true;
						pressTime = 0;
						flashTimer = 0.1f;
						// A new press clears posted, so its release may post again.
						posted = false;
					}
					else if (touchEvent.getType() == GestureType.HOLD) {
						if (holdEvent != null) {
							this.getContext().getEventBus().post(holdEvent);
						}
					}
				}
			}
		}
		else {
			// When the guard above fails, press state is cleared so no highlight or long press
			// lingers.
			longPressed = false;
			pressed = false;
			pressTime = 0;
		}

		return retVal;
	}

	@Override
	public boolean dispatchEvent(KeyPress keyPress) {
		return false;
	}

	public void setText(String text) {
		this.text = text;
		// Drops the cached surface so the next draw renders the new text.
		recreateSurface();
	}
	
	public String getText() {
		return text;
	}

	@Deprecated
	public void setPaint(Paint2 paint) {
		paint.setAntiAlias(true);
		paint2 = paint;		
	}
	
	public void setPaintColor(int color) {
		paint2.setColor(color);
	}
	
	public void setPaintAlpha(int alpha) {
		paint2.setAlpha(alpha);
	}
	
	public void setPaintTextSize(float textSize) {
		paint2.setTextSize(textSize);
	}

	public void setTypeface(Typeface typeface) {
		paint2.setTypeface(typeface);
	}
	
	public void setShadowColor(int color) {
		if (shadowPaint != null) {
			shadowPaint.setColor(color);
		}
	}
	
	public void setShadowAlpha(int alpha) {
		if (shadowPaint != null) {
			shadowPaint.setAlpha(alpha);
		}
	}

	@Deprecated
	public void setPressedPaint(Paint2 pressedPaint) {
		this.pressedPaint = pressedPaint;
	}

	@Deprecated
	public void setShadowPaint(Paint2 shadowPaint) {
		this.shadowPaint = shadowPaint;
	}

	public Paint2 getShadowPaint() {
		return shadowPaint;
	}
	
	public Paint2 getPaint() {
		return paint2;
	}

	public void setSize(Size size) {
		this.size = size;
	}

	public void setTapEvent(Object tapEvent) {
		this.tapEvent = tapEvent;
	}

	public void setHoldEvent(Object holdEvent) {
		this.holdEvent = holdEvent;
	}

	@Override
	public void enable() {
		super.enable();
		recreateSurface();
	}

	private void recreateSurface() {
		// Hands the surface back to the pool; with textSurface null, the next cached draw obtains
		// and renders a fresh one.
		this.getContext().getSurfacePool().release(textSurface);
		textSurface = null;
	}

	public void rebuildTextSurface() {
		if (paint2 != null) {
			if (textSurface != null) {
				this.getContext().getSurfacePool().release(textSurface);
			}
			// The surface is sized to the node; if the pool returns null, draw falls back to
			// drawing directly.
			textSurface = this.getContext().getSurfacePool().obtain(this.getWidth());
			if (textSurface != null) {
				Canvas2 canvas = this.getContext().getGraphicsFactory().createCanvas(textSurface);
				canvas.clear();
				drawBackground(canvas);
			}
		}
	}

	@Override
	public void release() {
		if (textSurface != null) {
			textSurface.recycle();
			textSurface = null;
		}

		super.release();
	}

	public void drawBackground(Canvas2 canvas2) {
		if (paint2 != null) {
			int shadowAlpha = 0;

			if (shadowPaint != null) {
				shadowAlpha = shadowPaint.getAlpha();
				// The shadow alpha is scaled by the dim only for this draw and restored below, so
				// repeated draws do not compound it: alpha 200 with dimAmount 0.5 draws at 100 and
				// returns to 200.
				shadowPaint.setAlpha((int)(shadowAlpha * (1.0f - dimAmount)));
			}

			// While pressed, flashing or long-pressed, the pressed paint replaces the shadow
			// rectangle when one is set.
			if ((longPressed || flashTimer > 0 || pressed) && pressedPaint != null) {
				canvas2.drawRect(0, 0, this.getWidth().getWidth(), this.getWidth().getHeight(), pressedPaint);
			}
			else if (shadowPaint != null) {
				canvas2.drawRect(0, 0, this.getWidth().getWidth(), this.getWidth().getHeight(), shadowPaint);
			}

			if (shadowPaint != null) {
				shadowPaint.setAlpha(shadowAlpha);
			}

			this.drawContent(canvas2);
		}
	}	

	protected void drawContent(Canvas2 canvas2) {		
		if (text != null && !text.isEmpty()) {					
			Rect2 boundsRect = new Rect2();
			String actualText = text;
			paint2.measureText(text, 0, text.length(), boundsRect);

			// Height and width come from the absolute bounds, since the top edge sits above the
			// baseline with a negative value.
			float textHeight = (Math.abs(boundsRect.top) + Math.abs(boundsRect.bottom));

			float actualWidth = Math.abs(boundsRect.left) + Math.abs(boundsRect.right);


			//calculate size available for the text to render

			float availableWidth = this.getWidth().getWidth() - padding;
			float availableHeight = this.getWidth().getHeight() - padding;

			if (isAutoSize()) {				
				float xScale = availableWidth / actualWidth;
				float finalScale;
				
				// Scales to fill the width unless that makes the text too tall: available 200x40
				// with text measuring 100x30 gives xScale 2, 60 exceeds 40, so the scale is 40 /
				// 30.
				if ((textHeight * xScale) > availableHeight) {
					finalScale = (availableHeight / textHeight);
				}
				else {
					finalScale = xScale;
				}				
				paint2.setTextSize(paint2.getScaledTextSize() * finalScale);
			}

			else if (((boundsRect.right + textOffsetX) + (padding * 2)) > size.getWidth()) {
				int xx = 0;

				// find the longest prefix that still fits with an ellipsis
				for (int ix = 0; ix < 100 && xx < size.getWidth(); xx++, ix++) {
					paint2.measureText(text.substring(0, xx) + "...", 0, xx + 3, boundsRect);
					if (((boundsRect.right + textOffsetX) + (padding * 2)) > size.getWidth()) {
						xx--;
						break;
					}	
				}				
				// If even "..." alone overflows, xx ends at -1 and the clamp leaves just "...".
				actualText = text.substring(0, Math.max(xx, 0)) + "...";
			}

			paint2.measureText(actualText, 0, actualText.length(), boundsRect);

			float tx = (boundsRect.left + boundsRect.right) / 2;
			// The bounds centre is subtracted from the node centre below, so the text is centred
			// on the node's middle rather than sitting on its baseline.
			float ty = (boundsRect.top + boundsRect.bottom) / 2;

			float startX = 0.0f;

			if (centered) {
				startX = (this.getWidth().getWidth() / 2) - (tx);
			}

			if (icon != null) {
				int iconMargin = (int)padding * 2;
				// The icon is scaled to the text height with its aspect ratio kept: text 20 high
				// and a 10x10 icon give a width of 20.
				int iconWidth = (int)((textHeight / icon.getHeight()) * icon.getWidth()); 

				// The icon is centred on the text's start, and the text then moves right past it
				// by twice the padding.
				float startIconX = startX - (iconWidth / 2);

				Rect2 srcRect = new Rect2(0, 0, icon.getWidth(), icon.getHeight());
				Rect2 dstRect = new Rect2((int)startIconX, (int)(this.getWidth().getHeight() / 2 - textHeight / 2), iconWidth + (int)startIconX, (int)(textHeight / 2 + this.getWidth().getHeight() / 2));

				canvas2.drawImageRect(icon, srcRect, dstRect, paint2);

				startX = startIconX + (dstRect.width() + iconMargin);
			}

			canvas2.drawText(actualText, startX + textOffsetX, (float)(this.getWidth().getHeight() / 2) + textOffsetY - ty, paint2);			
		}		
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);

		if (flashTimer > 0) {
			flashTimer -= elapsedTime / 1000f;
		}

		if (pressed) {
			pressTime += elapsedTime / 1000f;
		}

		// Past 0.15 seconds the press is long; with autoPost it is also marked posted, so its
		// release posts no tap event.
		if (pressTime > 0.15f) {
			if (!posted && autoPost) {
				posted = true;
			}

			longPressed = true;
		}
	}

	public boolean isLongPressed() {
		return longPressed;
	}

	@Override
	public void draw(Canvas2 canvas2) {
		super.draw(canvas2);

		float rx = this.getAbsoluteX();
		float ry = this.getAbsoluteY();

		if (isRelativeToParent()) {
			rx = this.getKey() + this.getParent().getKey();
			ry = this.getTitle() + this.getParent().getTitle();
		}
		
		// A node lying wholly off the canvas gives its surface back to the pool; width 100 at rx
		// -150 counts as off, at rx -50 it does not.
		if (useSurface && (rx > canvas2.getWidth() || rx < -this.getWidth().getWidth() || ry > canvas2.getHeight() || ry < -this.getWidth().getHeight())) {
			recreateSurface();
		}
		else if (!this.isEnabled()) {
			// The pressed highlight and the flash are drawn directly, not from the cached surface.
			if (useSurface && !pressed && !longPressed && flashTimer <= 0) {

				if (textSurface == null) {
					rebuildTextSurface();
				}

				if (textSurface != null) {
					canvas2.drawImageAt(textSurface, 0, 0, paint2);
				}
				else {
					this.drawBackground(canvas2);
				}

			}
			else {
				this.drawBackground(canvas2);
			}
		}
	}

	public boolean isAutoSize() {
		return autoSize;
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	public boolean isRelativeToParent() {
		return relativeToParent;
	}

	public void setRelativeToParent(boolean relativeToParent) {
		this.relativeToParent = relativeToParent;
	}	
	
	public Image getIcon() {
		return icon;
	}
	
	public void setIcon(Image icon) {
		this.icon = icon;
	}
}
