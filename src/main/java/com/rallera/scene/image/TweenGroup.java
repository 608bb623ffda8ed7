package com.rallera.scene.image;

import com.rallera.engine.app.ConfigModule;
import com.rallera.graphics.DrawCanvas;
import com.rallera.scene.Element2;
import com.rallera.scene.MathUtils;
import com.rallera.scene.Vec2;

/**
 * Group whose progress moves by dt / duration each update. duration is in ms, so 16 ms of 300 is a
 * step of about 0.053.
 */
public class TweenGroup extends Element2 {

	protected float duration = 300f;

    protected float progress = 0;

    private float minY;

	public TweenGroup(ConfigModule module) {
		super(module);
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public void update(long dt) {
	    this.progress = MathUtils.approach(isValid(), (float) dt / duration, progress);

		// At zero progress the group releases itself and skips updating its children that frame.
		if(progress == 0) {
			release();
		} else {
			super.update(dt);
		}
	}

    @Override
    public void draw(DrawCanvas canvas) {
		canvas.save();

		super.draw(canvas);

		canvas.restore();
    }

	@Override
	public Vec2 getSize() {
		float width = 0;
		float height = 0;

		// Size is recomputed only while isLayoutChanged() is true, that is after a child or the
		// canvas size changed, as the furthest child right and bottom edges. minY is the topmost child
		// with isValid() false. With no children the size is 0x0 and minY stays Float.MAX_VALUE.
		if(isLayoutChanged()) {
			this.minY = Float.MAX_VALUE;
			for(Element2 e : children) {
				float cBottom = e.getOffsetY() + e.getSize().getY();
				float cWidth = e.getOffsetX() + e.getSize().getX();

				if(cBottom > height) {
					height = cBottom;
				}

				if(cWidth > width) {
					width = cWidth;
				}

				if(e.getOffsetY() < minY && !e.isValid()) {
					this.minY = e.getOffsetY();
				}
			}

			setCachedSize(new Vec2(width, height));
			setLayoutChanged(false);
		}

        return getCachedSize();
	}

    public float getMinY() {
        return minY;
    }

    public float getProgress() {
        return this.progress;
    }

    public float getDuration() {
        return this.duration;
    }
}
