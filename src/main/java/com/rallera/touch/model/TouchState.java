/*
 * Mutable holder for a count, a KeyAction mode and an active flag, which start as 0, null and
 * false.
 */
package com.rallera.touch.model;

public class TouchState {
	private int count;
	private KeyAction mode;
	private boolean active;

	public int getCount() {return count;}

	public void setCount(int count) {this.count = count;}

	public void setMode(KeyAction mode) {this.mode = mode;}

	public void setActive(boolean active) {this.active = active;}

	public boolean isActive() {return active;}

	public KeyAction getMode() {return mode;}
}
