/*
 * Holds an Android Bitmap that can be released early while still answering size queries, plus a
 * label and a last-use timestamp that DrawCanvas updates on each use. After recycle the reference
 * is null, isRecycled reports true, and getWidth and getHeight return the sizes saved just before
 * release.
 */
package com.rallera.graphics;

import android.graphics.Bitmap;

public class RecyclableBitmap  {
	
	private Bitmap bitmap;
	private int cachedWidth;
	private int cachedHeight;
	private String label;
	private long timestamp;
	
    /**
     * Without a label the timestamp stays 0 until a DrawCanvas uses it.
     */
    public RecyclableBitmap(Bitmap bitmap) {
    	this.bitmap = bitmap;
    }
    
    public RecyclableBitmap(Bitmap bitmap, String label) {
    	this.bitmap = bitmap;
    	setLabel(label);
    	setTimestamp(System.currentTimeMillis());
    }

    public Bitmap getBitmap() {
    	return bitmap;
    }

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

	public void setHasAlpha(boolean hasAlpha) {
		// The bitmap is null after recycle, so this must come first.
		bitmap.setHasAlpha(hasAlpha);
	}

	public int getWidth() {
		return bitmap != null ? bitmap.getWidth() : cachedWidth;
	}
	
	public int getHeight() {
		return bitmap != null ? bitmap.getHeight() : cachedHeight;
	}
	
	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Keep the size available after the bitmap is gone
			cachedWidth = getWidth();
			cachedHeight = getHeight();
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	public String getLabel() {
		return label;
	}

	public boolean isRecycled() {
		return bitmap == null ? true : bitmap.isRecycled();
	}

	public Long getTimestamp() {
		return timestamp;
	}
}
