/*
 * A mutable float width and height pair. equals compares both fields exactly, and hashCode
 * truncates their product, so equal sizes share a hash while 2x3, 3x2 and 1x6 collide.
 */
package com.rallera.scene;

public class Size {
	private float width;

	private float height;

	public Size(float width, float height) {
		this.setWidth(width);
		this.setHeight(height);
	}

	/**
	 * Copies the two values, so later changes to either Size leave the other unchanged.
	 */
	public Size(Size copy) {
		this.setWidth(copy.getWidth());
		this.setHeight(copy.getHeight());
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
	
	@Override
	public int hashCode() {
		return (int)(getHeight() * getWidth());
	}
	
	@Override
	public boolean equals(Object compare) {
		boolean result;
		if (compare instanceof Size) {
			result = ((Size)compare).getHeight() == this.getHeight() && ((Size)compare).getWidth() == this.getWidth();
		}
		else {
			// Any object that is not a Size falls back to identity comparison.
			result = super.equals(compare);
		}
		return result;
	}

}
