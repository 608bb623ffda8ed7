/*
 * Horizontal placement modes that TextSprite.drawText reads to compute the text's left edge.
 */
package com.rallera.scene.image;

public enum TextAlign {
	CENTRE,
	LEFT,
	RIGHT
}
