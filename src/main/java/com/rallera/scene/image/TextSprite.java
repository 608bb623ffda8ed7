/*
 * Text label and button element: it draws an optional background and a single line of text, and
 * turns touch gestures into tap and long-press callbacks on a PairListener. With culling on, draw
 * renders into a pooled bitmap once and reuses it, releasing the bitmap when the sprite lies
 * wholly off the canvas or on validateAll. With culling off it draws straight through drawDirect,
 * which subclasses extend by overriding drawText. hitTest sets the press state from gestures, and
 * update adds to pressDuration and counts down tapCooldown in seconds from millisecond dt.
 * drawDirect reads that state to choose the pressed or normal background.
 */
package com.rallera.scene.image;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.graphics.SourceType;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;
import com.rallera.touch.model.TouchState;

public class TextSprite extends Element2 {

	protected boolean longPressed;
	protected boolean tapped;
	protected boolean pressed;
	/**
	 * Seconds the current press has been held; it grows in update and resets on UP, CANCEL or
	 * DOWN.
	 */
	protected float pressDuration;

    /**
     * Seconds left during which drawDirect shows the pressed background after a DOWN or TAP.
     */
    protected float tapCooldown;

    protected PaintWrapper paint;
    protected PaintWrapper backgroundPaint;
    protected PaintWrapper pressedPaint;
    /**
     * Fraction from 0 to 1 taken off the background alpha in drawDirect, which multiplies the
     * alpha by (1 - transparency).
     */
    protected float transparency;

	/**
	 * Set by MOVE; a press that has moved fires no tap on UP.
	 */
	private boolean pressMoved;
    protected String text;
    protected TextAlign align;
	private RecyclableBitmap textureHandle;
    private float paddingX;
    private float paddingY;
    private PairListener callback;
    private Object callbackData;
    private boolean cullingEnabled = true;
    private boolean disabled;
    /**
     * Stops the callback firing twice for one press: set by a long press, a TAP or an UP that
     * fires, and cleared by DOWN.
     */
    private boolean tapFired;
	private boolean ellipsize;
	private boolean centered;
    private boolean pressEnabled;
	private boolean anchored;

	public TextSprite(ConfigModule module) {
		super(module);
		paint = getGraphicsFactory().createPaint();
		paint.setTypeface(getGraphicsFactory().loadTypeface(SourceType.ASSET, getConfig().getTheme().getTextFont()));
		paint.setStyle(PaintStyleType.FILL);
		paint.setAntiAlias(true);
		backgroundPaint = getGraphicsFactory().createPaint();
	    backgroundPaint.setStyle(PaintStyleType.FILL);
	    backgroundPaint.setAntiAlias(true);
        transparency = 0;

        align = TextAlign.LEFT;

        setIgnoreBounds(true);
	}
	
	/**
	 * Returns the cached bitmap to the pool and drops the handle. The next on-screen draw with
	 * culling on then renders it again through loadTexture.
	 */
	private void releaseTexture() {
		getConfig().getBitmapPool().release(textureHandle);
		textureHandle = null;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public String getText() {
		return text;
	}

	public PaintWrapper getBackgroundPaint() {
		return backgroundPaint;
	}

	public PaintWrapper getPaint() {
		return paint;
	}
	
	/**
	 * Renders background and text into a fresh pooled bitmap of getSize(), releasing any earlier
	 * one first. If the pool gives null, the handle stays null and draw draws directly
	 * instead.
	 */
	public void loadTexture() {
		if(paint != null) {
			if(textureHandle != null) {
				getConfig().getBitmapPool().release(textureHandle);
			}

			textureHandle = getConfig().getBitmapPool().obtain(getSize());

			if(textureHandle != null) {
				DrawCanvas canvas = getConfig().getGraphicsFactory().createCanvas(textureHandle);

				canvas.clear();
	            drawDirect(canvas);
			}
		}
	}

	public boolean isLongPressed() {
		return longPressed;
	}

	public boolean isCentered() {
		return centered;
	}

	public boolean isEllipsize() {
		return ellipsize;
	}

	public boolean isAnchored() {
		return anchored;
	}

	@Override
	public void update(long dt) {
		super.update(dt);

        if(tapCooldown > 0) {
            // Example: a cooldown of 0.1 with a dt of 16 ms stays positive for six updates and
            // ends on the seventh.
            tapCooldown -= dt / 1000f;
        }

		if(pressed) {
			pressDuration += dt / 1000f;
		}

		// After 0.15 s held the press counts as long. With pressEnabled, the long press fires the
		// callback and sets tapFired, so the following UP does not fire it again.
		if(pressDuration > 0.15f) {
			if(!tapFired && pressEnabled) {
				tapFired = true;
				if(callback != null) {
					callback.onTap(new ObjectPair(this, callbackData));
				}
			}

			// Stays true until hitTest sees UP or CANCEL, or its disabled branch resets the press.
			longPressed = true;
		}
	}

	public void setTypeface(Typeface typeface) {
		this.paint.setTypeface(typeface);
	}

	@Override
	public void draw(DrawCanvas canvas) {
		super.draw(canvas);

		float ox;
		float oy;

		// Anchored sprites use their own offset plus their parent's offset instead of the absolute
		// position.
		if(isAnchored()) {
			ox = getOffsetX() + parent.getOffsetX();
			oy = getOffsetY() + parent.getOffsetY();
		} else {
			ox = getAbsoluteX();
			oy = getAbsoluteY();
		}

		// Culled only when wholly outside the canvas; e.g. with width 200, ox -250 is culled while
		// ox -150 is still drawn.
		if(cullingEnabled && (ox > canvas.getWidth() || ox < -getSize().getX() || oy > canvas.getHeight() || oy < -getSize().getY()))  {
			releaseTexture();
		} else if(!isValid()) {
			if(!cullingEnabled) {
				drawDirect(canvas);
			} else {
				if(textureHandle == null) {
					loadTexture();
				}
				
				if(textureHandle != null) {
					// The cached texture is drawn at the canvas origin.
					canvas.drawBitmap(textureHandle, 0, 0, paint);
				} else {
					drawDirect(canvas);
				}
			}
		}
	}

	@Deprecated
	public void setPaint(PaintWrapper paint) {
        paint.setAntiAlias(true);
		this.paint = paint;
	}

	public void setAlignment(TextAlign align) {
		this.align = align;
	}

	public void setCallback(PairListener callback) { setCallbackWithData(callback, null); }

	public void setCallbackWithData(PairListener callback, Object data) {
		this.callback = callback;
		this.callbackData = data;
	}

	/**
	 * Marks the layout as changed, but getSize returns the cached size regardless, and a cached
	 * texture keeps showing the old text until releaseTexture drops it.
	 */
	public void setText(String string) {
		this.text = string;

		setLayoutChanged(true);
	}

	@Override
	public boolean dispatchTouch(TouchState state) {
		return false;
	}

	@Override
	public boolean hitTest(GestureTransform event) {
		boolean consumed = false;

		// Disabled, valid or fully transparent sprites drop any press and never consume the event.
		if(this.disabled || isValid() || getPaint().getAlpha() == 0) {
			longPressed = false;
			pressed = false;
			pressDuration = 0;
		} else if(event.getGestureType() == GestureType.MOVE) {
			pressMoved = true;
		} else if(	event.getGestureType() == GestureType.UP || 
						event.getGestureType() == GestureType.CANCEL ) {
	    	// Fires only for an UP that ends an unmoved press whose callback has not already fired
	    	// through a long press or a TAP; CANCEL never fires.
	    	if(pressed && event.getGestureType() != GestureType.CANCEL && !tapFired && !pressMoved) {
	    		tapFired = true;

		    	if(callback != null) {
		    		callback.onTap(new ObjectPair(this, callbackData));
		    	}
	    	}

	    	pressMoved = false;
			longPressed = false;
			pressed = false;
			pressDuration = 0;
		} else if(containsPoint(event)) {
    		consumed = true;

	    	if(!isValid()) {
    	    	// A TAP fires at once; the 0.1 s cooldown keeps the pressed paint showing briefly
    	    	// in drawDirect.
    	    	if(event.getGestureType() == GestureType.TAP) {
    	    		pressed = false;
					tapFired = true;
					tapCooldown = 0.1f;

    	    		if(callback != null) {
    	    			callback.onTap(new ObjectPair(this, callbackData));
    	    		}

					tapped = true;
    	    	} else if(event.getGestureType() == GestureType.DOWN) {
    	    		// DOWN starts the press: clearing tapFired lets either a long press or the UP
    	    		// fire once.
    	    		pressed = true;
					pressDuration = 0;

					tapCooldown = 0.1f;
    	    		tapFired = false;
    	    	}
	    	}
		}

		return consumed;
	}

	public void setPadding(float x, float y) {
		this.paddingX = x;
		this.paddingY = y;
	}

	@Override
	public Vec2 getSize() {
		return this.getCachedSize();
	}

	protected void drawText(DrawCanvas canvas) {
		if(this.text != null && !this.text.isEmpty()) {
			String text = this.text;

			Rect bounds = new Rect();
			paint.getCachedTextBounds(this.text, 0, this.text.length(), bounds);

			float textHeight = Math.abs(bounds.top) + Math.abs(bounds.bottom);
            float textWidth = Math.abs(bounds.left) + Math.abs(bounds.right);
            float fieldWidth = this.getSize().getX() - this.touchSlop;
            float fieldHeight = this.getSize().getY() - this.touchSlop;

			// A single character is scaled to fill the field, which is the size less touchSlop,
			// keeping its proportions. Example: a 100x100 field and a glyph 50 wide and 80 tall
			// give a scale of 2, which would make it 160 tall, so the scale becomes 100/80 = 1.25.
			if(isCentered() && this.text.length() == 1) {
				float fontScale = fieldWidth / textWidth;
				if((fontScale * textHeight) > fieldHeight) {
					fontScale = fieldHeight / textHeight;
				}

				// This changes the shared paint's text size, which later measurements and draws
				// also use.
				paint.setTextSize(fontScale * paint.getTextSize());

				Path path = new Path();
				RectF pathBounds = new RectF();
				paint.appendTextPath(this.getText(), 0, 1, 0, 0, path);
				path.computeBounds(pathBounds, false);

				// Offsets the glyph path so its bounds sit centred in the full size, not in the
				// field.
				float dx = -pathBounds.left;
				path.offset(dx + (getSize().getX() - pathBounds.width()) / 2, -pathBounds.top + (getSize().getY() - pathBounds.height()) / 2);

				canvas.save();
				canvas.drawPath(path, paint);
				canvas.restore();
			} else {
				// Check source text width
                if(bounds.right + this.paddingX + (this.touchSlop * 2) > this.getCachedSize().getX()) {
                    if (this.ellipsize) {
                        int offset = 0, loops = 0;

                        // Find the longest prefix that still fits together with the ellipsis
                        for (; loops < 100 && offset < this.getCachedSize().getX(); offset++, loops++) {
                            String testText = this.text.substring(0, offset) + "...";

                            paint.getCachedTextBounds(testText, 0, offset + 3, bounds);

                            if (bounds.right + this.paddingX + (this.touchSlop * 2) > this.getCachedSize().getX()) {
                                offset--;
                                break;
                            }
                        }

						// -1 means even "..." alone did not fit, so an empty string is drawn.
						if(offset == -1) {
							text = "";
						} else {
							text = this.text.substring(0, offset) + "...";
						}
                    } else {
                        // Without ellipsize, the paint's text size is shrunk to fit the width less
                        // both paddings, and the new size stays on the shared paint.
                        this.paint.setTextSize(this.paint.getFittedTextSize(this.text, this.paint.getTextSize(), new Vec2(this.getSize().getX() - (this.paddingX * 2), this.getSize().getY())));
                    }
                }
				
                // Remeasured because the text or its size may have changed above.
                paint.getCachedTextBounds(text, 0, text.length(), bounds);
				
	            textHeight = Math.abs(bounds.top) + Math.abs(bounds.bottom);
	            textWidth = Math.abs(bounds.left) + Math.abs(bounds.right);

				float left = 0;
				
				// Example with width 200, text width 80 and paddingX 10: CENTRE gives 70, LEFT
				// gives 10 and RIGHT gives 110.
				if(align == TextAlign.CENTRE) {
					left = this.getSize().getX() / 2 - textWidth / 2;
					left += this.paddingX;
				}

				if(align == TextAlign.LEFT) {
					left = this.paddingX;
				}

				if(align == TextAlign.RIGHT) {
					left = this.getSize().getX() - textWidth - this.paddingX;
				}

				// The baseline sits half the text height below the middle, plus paddingY; e.g.
				// height 60 and text height 20 give 40.
				canvas.drawText(text, left, this.getSize().getY() / 2 + textHeight / 2 + this.paddingY, this.paint);
			}
        }
	}

	@Deprecated
	public void setPressedPaint(PaintWrapper paint) {
		this.pressedPaint = paint;
	}

	public void drawDirect(DrawCanvas canvas) {
		if(paint != null) {
			int alpha = 0;
			if(this.backgroundPaint != null) {
				alpha = this.backgroundPaint.getAlpha();
                // Scaled for this draw only and restored below, so repeated draws do not compound
                // the fade; e.g. alpha 200 at transparency 0.25 draws at 150.
                this.backgroundPaint.setAlpha((int) ((float)alpha * (1 - this.transparency)));
			}

			// The pressed paint is used without the transparency scaling.
			if((longPressed || tapCooldown > 0 || pressed) && pressedPaint != null) {
				canvas.drawRect(0, 0, this.getSize().getX(), this.getSize().getY(), pressedPaint);
			} else if(this.backgroundPaint != null) {
				canvas.drawRect(0, 0, this.getSize().getX(), this.getSize().getY(), this.backgroundPaint);
			}

            if(this.backgroundPaint != null) {
                this.backgroundPaint.setAlpha(alpha);
            }

			this.drawText(canvas);
		}
	}

	@Deprecated
	public void setBackgroundPaint(PaintWrapper paint) {
		this.backgroundPaint = paint;
	}

	public void setTextSize(float size) {
		this.paint.setTextSize(size);
	}

	public void setCullingEnabled(boolean enabled) {
		this.cullingEnabled = enabled;
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setTextAlpha(int alpha) { this.paint.setAlpha(alpha); }

	public void setBackgroundColor(int color) {
		if(backgroundPaint != null) {
			backgroundPaint.setColor(color);
		}
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

    public void setBackgroundAlpha(int alpha) {
		if(backgroundPaint != null) {
			backgroundPaint.setAlpha(alpha);
		}
    }

    public void setPressEnabled(boolean pressEnabled) {
        this.pressEnabled = pressEnabled;
    }

    public void setEllipsize(boolean ellipsize) {
		this.ellipsize = ellipsize;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setAnchored(boolean anchored) {
		this.anchored = anchored;
	}

	@Override
	public void validateAll() {
		super.validateAll();
		
		// Drops the cached texture so the next cached draw renders it anew.
		releaseTexture();
	}
	
	@Override
	public void release() {
		if(textureHandle != null) {
			// Recycled here instead of being returned to the pool as releaseTexture does.
			textureHandle.recycle();
			textureHandle = null;
		}
		
		super.release();
	}
}
