package com.rallera.scene;

/**
 * Accessors for a labeled item's width, height, key, title and tag.
 */
public interface Labeled {
	public int getWidth();
	public int getHeight();
	public String getKey();
	public String getTitle();
	public String getTag();
}
