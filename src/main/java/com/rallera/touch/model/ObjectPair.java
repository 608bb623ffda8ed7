/*
 * Mutable untyped pair of two Object values, with setters on both.
 */
package com.rallera.touch.model;

public class ObjectPair {
	Object first;
	Object second;
	/**
	 * The one-argument form leaves second as null until setSecond is called.
	 */
	public ObjectPair(Object first) {this(first, null);}

	public ObjectPair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getSecond() {return second;}

	public void setSecond(Object second) {this.second = second;}

	public Object getFirst() {return first;}

	public void setFirst(Object first) {this.first = first;}
}
