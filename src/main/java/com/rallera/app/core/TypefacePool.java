/*
 * Reuses Image bitmaps by Size. idlePool holds the free images for each size, and activeSizes
 * records the size each handed-out image was taken for. acquire takes an idle image or creates a
 * new one, release returns an image to the idle list for its size, and trim recycles idle images
 * that have gone unused for more than five seconds. release ignores any image that acquire did not
 * hand out.
 */
package com.rallera.app.core;

import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.Image;
import com.rallera.scene.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TypefacePool {
	
	@a.a.a_2
	private GraphicsFactory factory;
	private static int maxIdleMillis = 5000;
	private long lastTrimTime;
	
	private Map<Size, List<Image>> idlePool;
	private Map<Image, Size> activeSizes;
	
	public TypefacePool(){
		idlePool = new HashMap<Size, List<Image>>();
		activeSizes = new HashMap<Image, Size>();
	}
	
	@a.a.a_2
	public TypefacePool(GraphicsFactory factory){
		this();
		this.factory = factory;
	}
	
	public void prefill(Size size, int count){
		List<Image> pool;
		if (idlePool.containsKey(size)){
			pool = idlePool.get(size);
		} else {
			pool = new ArrayList<Image>();
			idlePool.put(size, pool);
		}
		for (int i = 0; i < count; i++){
			pool.add(factory.createBitmap((int) size.getWidth(), (int) size.getHeight()));
		}
	}
	
	public Image acquire(Size size){
		List<Image> pool;
		if (idlePool.containsKey(size)){
			pool = idlePool.get(size);
		} else {
			pool = new ArrayList<Image>();
			idlePool.put(size, pool);
		}
		
		Image image;
		if (pool.size() > 0){
			image = pool.get(0);
			pool.remove(image);
			activeSizes.put(image, size);
		} else {
			try {
				image = factory.createBitmap((int)size.getWidth(), (int)size.getHeight());
				activeSizes.put(image, size);
			} catch(OutOfMemoryError oom){
				image = null;
			}
		}
		
		return image;
	}
	
	public void release(Image image){
		if (activeSizes.containsKey(image)){
			Size size = activeSizes.get(image);
			activeSizes.remove(image);
			
			List<Image> pool;
			if (idlePool.containsKey(size)){
				pool = idlePool.get(size);
			} else {
				pool = new ArrayList<Image>();
				idlePool.put(size, pool);
			}
			
			pool.add(image);
		}
	}
	
	public void trim(){
		// Scans at most once every five seconds. lastTrimTime starts at 0, so the first call
		// always scans.
		if (System.currentTimeMillis() - lastTrimTime > maxIdleMillis){
			lastTrimTime = System.currentTimeMillis();
			for (Size size : idlePool.keySet()){
				for (Iterator<Image> it = idlePool.get(size).iterator(); it.hasNext();){
					Image image = it.next();
					// Age comes from each image's own last-use time. For example, an image last
					// used 6000 ms ago is recycled, while one used 4000 ms ago stays.
					if (System.currentTimeMillis() - image.getLastUsed() > maxIdleMillis){
						it.remove();
						image.recycle();
					}
				}
			}
		}
	}
}
