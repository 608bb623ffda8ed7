/*
 * Callback the texture loader calls with a name and the loaded Image; AssetImageView and
 * AssetSprite implement it to keep the image.
 */
package com.rallera.document.canvas;

import com.rallera.graphics.Image;

public interface TextureLoadCallback {

	void registerFont(String packedBuffer2, Image texture2);

}
