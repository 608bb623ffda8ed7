package com.rallera.touch.model;

import com.rallera.scene.Element2;

	/**
	 * Mutable record of one gesture: bounds, scale, rotation and type. No setter checks its value,
	 * and bounds are not kept ordered. Every float starts at 0.
	 */
	public class GestureTransform {
		private float left;
		private float top;
		private float right;
		private float bottom;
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
		 * Stays null until setFilter is called.
		 */
		Element2 filter = null;

		public void setFilter(Element2 filter) {this.filter = filter;}
		public void setGestureType(GestureType gestureType) {this.gestureType = gestureType;}

		public float getLeft() {
			return left;
		}

		public void setLeft(float left) {
			this.left = left;
		}

		public float getTop() {
			return top;
		}

		public void setTop(float top) {
			this.top = top;
		}

		public GestureType getGestureType() {return gestureType;}

		public void setRight(float right) {this.right = right;}

		public float getRight() {return right;}

		public void setBottom(float bottom) {this.bottom = bottom;}

		public float getBottom() {return bottom;}

		public void setScale(float scale) {this.scale = scale;}

		public float getScale() {return scale;}

		public Element2 getFilter() {return filter;}
	}
