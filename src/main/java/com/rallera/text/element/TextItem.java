/*
 * Base for movable text items in the scene. It owns the paint, a whole-degree rotation, an opacity
 * scale and a fading pulse, while subclasses supply the size, content drawing, copying and export.
 * draw sets the paint alpha from the scale and the pulse, rotates the canvas about the item's
 * center and calls drawContent. For a highlighted TextElement it then draws the cursor under the
 * same rotation. update advances the pulse and counts timer down in seconds, while the mutators
 * reset timer to 1 and raise needsLayout.
 */
package com.rallera.text.element;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.graphics.PaintStyleType;
import com.rallera.graphics.PaintWrapper;
import com.rallera.graphics.RecyclableBitmap;
import com.rallera.scene.Element2;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.TouchState;

 public abstract class TextItem extends Element2 {
	
	public static int defaultStrokeWidth = 8;
	

	private RecyclableBitmap bitmapCache;
	protected PaintWrapper paint;
	/**
	 * Fractional rotation not yet applied; rotate adds to it until the total rounds to a nonzero
	 * step.
	 */
	private float rotationRemainder = 0;
	private int rotation;
	/**
	 * setScale stores any value unclamped, unlike adjustScale.
	 */
	protected float scale;
	protected boolean needsRebuild;
	private boolean needsLayout;
	private boolean highlighted;
	protected float timer;
	private Vec2 size = new Vec2(0f, 0f);
	/**
	 * -1 means no pulse is running; startPulse sets it to 0 and update advances it.
	 */
	private float pulsePhase;
	

	public TextItem(ConfigModule config) {
		super(config);		
		
        getConfig().getBus().register(this);
        
		paint = getConfig().getGraphicsFactory().createPaint();
        paint.setTextSize(TextItem.defaultStrokeWidth * density);
        paint.setStyle(PaintStyleType.FILL);
        paint.setAntiAlias(true);
        pulsePhase = -1;
        scale = 1f;
        highlighted = false;
	}


	private void rebuildCache() {
		Vec2 currentSize = getSize();
		if (currentSize.getX() <= 0 || currentSize.getY() <= 0) {
			return;
		}
		boolean sizeMatches;
		sizeMatches = size.equals(getSize());
		boolean rebuild = !sizeMatches || needsRebuild;
		if (bitmapCache == null || rebuild) {
			size.setX(currentSize.getX());
			size.setY(currentSize.getY());
			bitmapCache = getGraphicsFactory().createBitmap((int) currentSize.getX(), (int) currentSize.getY());
			drawContent(getGraphicsFactory().createCanvas(bitmapCache));
			needsRebuild = false;
		}
	}
	
	abstract public String getText();
	
	abstract public void export();

	public int getColor() {
		return paint.getColor();
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}

	public void startPulse() {
		pulsePhase = 0;
	}

	public void center() {
		setOffset(0.0f, 0.0f);
		Vec2 size = getSize();
		// Places the item's top-left corner at minus half its size, so its center lies on the
		// origin: a 40 by 30 item ends at (-20, -15).
		setOffset(-size.getX() / 2, -size.getY() / 2);
	}

	public float getRotation() {
		return rotation;
	}
	
	public float getScale() {
		return scale;
	}

	public boolean isNeedsLayout() {
		return needsLayout;
	}
	
	abstract public void scaleFont(float scale);

	@Override
	public void update(long elapsed) {
		// a pulse runs through one full cosine cycle, then stops
		if (pulsePhase >= 0) {
			// At elapsed / 40 per millisecond, a 2π cycle takes about 251 ms.
			pulsePhase += elapsed / 40f;
			if (pulsePhase > 6.283185307179586) { 
				pulsePhase = -1;
			}
		}
		// timer falls by one per second of elapsed time and is reset to 1 by the mutators and by
		// each draw while highlighted.
		timer -= elapsed / 1000f;
	}

	@Override
	public void draw(DrawCanvas canvas) {
		super.draw(canvas);
		if (highlighted) {
			timer = 1f;
		}
		canvas.save();
		// A phase of exactly 0 takes the else branch at full alpha. At phase π the cosine term is
		// 0, so the item is invisible, and scale 0.5 without a pulse gives an alpha of 127.
		if (pulsePhase > 0) {
			paint.setAlpha((int) (255f * scale * ((Math.cos(pulsePhase) + 1.0) / 2.0)));
		} else {
			paint.setAlpha((int) (255f * scale));
		}
		// draw the content rotated around its center
		Vec2 size = getSize();
		canvas.translate(size.getX() / 2, size.getY() / 2);
		canvas.rotate(getRotation());
		canvas.translate(-size.getX() / 2, -size.getY() / 2);
		drawContent(canvas);
		// Restoring here undoes the translations that drawContent leaves behind, so the cursor
		// gets a fresh copy of the same rotation.
		canvas.restore();
		canvas.save();
		canvas.translate(size.getX() / 2, size.getY() / 2);
		canvas.rotate(rotation);
		canvas.translate(-size.getX() / 2, -size.getY() / 2);
		if (highlighted && this instanceof TextElement) {
			((TextElement) this).drawCursor(canvas);
		}
		canvas.restore();
	}

	@Override
	public boolean dispatchTouch(TouchState evt) {
		return false;
	}
	
	public void translate(float dx, float dy) {
		setOffset(getOffsetX() + dx, getOffsetY() + dy);
		setNeedsLayout(true);
	}

	abstract public void drawContent(DrawCanvas canvas); 
	
	
	public boolean contains(GestureTransform touch) {
		Vec2 size = getSize();
		// Strict comparisons leave out points lying exactly on the border.
		return touch.getX() > getOffsetX() && touch.getY() > getOffsetY() &&
				touch.getX() < getOffsetX() + size.getX() && 
				touch.getY() < getOffsetY() + size.getY();
	}


	public void setFontSize(float fontSize) {
		// timer is reset even when the size is unchanged; the layout flags are raised only on an
		// actual change.
		timer = 1;
		if (fontSize != paint.getTextSize()) {
			paint.setTextSize(fontSize);
			setNeedsLayout(true);
			setLayoutChanged(true);
		}
	}
	
	// accumulates fractional steps until they add up to a whole degree
	public void rotate(float radians) {
		// Example: a step of 0.3 leaves a remainder of 0.3, then a second 0.3 makes round(0.6) =
		// 1, which adds one degree and drops the leftover -0.4 when the remainder is reset.
		if (Math.round(rotationRemainder + radians) != 0) {
			int deltaRot = Math.round(rotationRemainder + radians);
			rotation += deltaRot;
			// A single wrap by 360 maps 182 to -178.
			if (this.rotation > 180) {
				rotation = rotation - 360;
			}
			if (rotation < -180) {
				rotation = 360 + rotation;
			}
			setNeedsLayout(true);
			rotationRemainder = 0;
		} else {
			rotationRemainder += radians;
		}
	}
	
	public void setColor(int color) {
		// Setting the same color does nothing, leaving timer and the flags untouched.
		if (color != paint.getColor()) {
			paint.setColor(color);
			timer = 1;
			needsRebuild = true;
			setNeedsLayout(true);
		}
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void adjustScale(float delta) {
		scale += delta;
		// scale is kept within 0.05..1 because it multiplies the alpha in draw.
		if (scale < 0.05f) {
			scale = 0.05f;
		}
		if (scale > 1f) {
			scale = 1f;
		}
		timer = 1;
		needsRebuild = true;
		setNeedsLayout(true);

	}

	public void setNeedsLayout(boolean needsLayout) {
		this.needsLayout = needsLayout;
	}
	
	abstract public TextItem copy();

	@Override
	abstract public Vec2 getSize();

	abstract public boolean isSpace();

	protected void setRotation(float degrees) {
		// Rounds to the nearest whole degree without wrapping into -180..180, so 270.6 is stored
		// as 271.
		rotation = (int) Math.round(degrees);
		setNeedsLayout(true);
	}

	public void setScale(float scale) {
		this.scale = scale;
		setNeedsLayout(true);
	}
	
	
	
}
