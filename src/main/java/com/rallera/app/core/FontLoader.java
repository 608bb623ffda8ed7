/*
 * Declares how fonts are preloaded, registered, listed and loaded asynchronously, and how text is
 * rendered to an Image at a given size. Load results come back through a TextureLoadCallback or a
 * FontChangeListener.
 */
package com.rallera.app.core;

import com.google.common.eventbus.EventBus;
import com.rallera.graphics.Image;
import com.rallera.app.listeners.FontChangeListener;
import com.rallera.document.canvas.TextureLoadCallback;

import java.util.List;

public interface FontLoader {

	public void preload(String fontKey, TextureLoadCallback callback, int w, int h);

	public int registerFont(String fileNameOrAssetPath, TextureLoadCallback callback);

	public Image renderText(String text, float w, float h);

	public List<String> listFonts();

	public void loadAsync(String fileName, EventBus eventBus, int w, int h, FontChangeListener listener);

	public void loadAsync(String fileName, EventBus eventBus, int w, int h, boolean reload, FontChangeListener listener);

}
