/*
 * Called by AutoSizeAssetTarget with the sprite once its bitmap and size are set.
 */
package com.rallera.scene.image;

import com.rallera.scene.Element2;

public interface SpriteCallback {

	void onLoaded(Element2 child);

}
