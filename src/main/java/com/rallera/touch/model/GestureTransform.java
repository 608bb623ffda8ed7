/*
 * Plain data holder for one gesture event, with no logic of its own. Besides the float fields it
 * carries a GestureType and an Element2 filter, and both start as null.
 */
package com.rallera.touch.model;

import com.rallera.scene.Element2;

	/**
	 * Mutable record of one gesture: point, movement since the last event, scale, rotation and
	 * type. No setter checks its value. Every float starts at 0.
	 */
	public class GestureTransform {
		private float x;
		private float y;
		private float deltaX;
		private float deltaY;
		private float scale;
		private float rotation;
		private GestureType gestureType;

		 public float getRotation() {
			return rotation;
		}

		public void setRotation(float rotation) {
			this.rotation = rotation;
		}

		/**
		 * Unlike the other fields, filter is package-visible and starts explicitly at null.
		 */
		Element2 filter = null;

		public void setFilter(Element2 filter) {this.filter = filter;}
		public void setGestureType(GestureType gestureType) {this.gestureType = gestureType;}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public GestureType getGestureType() {return gestureType;}

		public void setDeltaX(float deltaX) {this.deltaX = deltaX;}

		public float getDeltaX() {return deltaX;}

		public void setDeltaY(float deltaY) {this.deltaY = deltaY;}

		public float getDeltaY() {return deltaY;}

		public void setScale(float scale) {this.scale = scale;}

		public float getScale() {return scale;}

		public Element2 getFilter() {return filter;}
	}
