package com.rallera.graphics;

import com.rallera.scene.Vec2;

/**
 * Lookup key for PaintWrapper's measureCache: the owning paint, text and box of one fit request.
 */
class TextMeasureKey {
	
	final PaintWrapper owner;
	
	private String text;
	private float size;
	private Vec2 box;

	TextMeasureKey(PaintWrapper owner) {
		this.owner = owner;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBox(Vec2 box) {
		this.box = box;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return this.size;
	}
	
	public Vec2 getBox() {
		return box;
	}
}
