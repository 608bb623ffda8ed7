/*
 * Kinds of image source passed to the GraphicsFactory load methods.
 */
package com.rallera.graphics;

public enum SourceType {
	CAMERA,
	ASSET,
	SYSTEM
}
