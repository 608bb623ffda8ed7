/*
 * Tracks the first two pointers of a touch and measures how the line between them turns. Once the
 * turning since the second pointer went down adds up to more than 15 degrees, it calls the
 * listener with each per-move angle delta. Angles are measured against the positions captured at
 * ACTION_POINTER_DOWN. Any exception while handling an event is caught and that event ignored.
 */
package com.rallera.quick.application;

import android.view.MotionEvent;

/**
 * Rotation gesture.
 *
 */
public class RotationGestureDetector
{
	private static final int INVALID_POINTER = -1;
	// listener
	private RotationListener listener;
	
	 //These are the IDs for the two pointers we're keeping track of  
    private int pointer1Id;  
    private int pointer2Id;
	private float prevX1, prevY1, prevX2, prevY2;
	/**
	 * Holds the previous move's angle. The first move after a new second pointer has none, so its
	 * delta is 0 and no callback fires.
	 */
	private float lastAngle;
	private boolean hasLastAngle;
	private float angleDelta;
	private float accumulatedRotation; // total rotation since the second pointer went down

	
    // rotation in degrees since the previous move event
    public float getAngleDelta() {
        return this.angleDelta;
    }

	public RotationGestureDetector(RotationListener listener)
	{
		this.listener = listener;
		this.pointer1Id = INVALID_POINTER;
        this.pointer2Id = INVALID_POINTER;
	}
	
    public boolean onTouchEvent(MotionEvent ev)
    {
		try {
			switch (ev.getActionMasked()) {
            	case MotionEvent.ACTION_DOWN:
            	{
            		pointer1Id = ev.getPointerId(ev.getActionIndex());
            		break;
            	}
            	case MotionEvent.ACTION_UP:
            	{
                	pointer1Id = INVALID_POINTER;
                	break;
            	}
            	case MotionEvent.ACTION_POINTER_UP:
            	{
                	// Any non-last pointer going up ends the rotation until another pointer goes
                	// down. When the first pointer goes up, the one left becomes the first.
                	if (ev.getPointerId(ev.getActionIndex()) == pointer1Id) {
                		pointer1Id = pointer2Id;
                	}
                	pointer2Id = INVALID_POINTER;  
                	break;
            	}
            	case MotionEvent.ACTION_POINTER_DOWN:
            	{
					// remember the starting positions of both pointers
					pointer2Id = ev.getPointerId(ev.getActionIndex());
					// The baseline positions are captured only here, so every later angle is
					// measured from where both pointers were when the second went down.
					final int index1 = ev.findPointerIndex(pointer1Id);
					final int index2 = ev.findPointerIndex(pointer2Id);
					prevX1 = ev.getX(index1);
					prevY1 = ev.getY(index1);
					prevX2 = ev.getX(index2);
					prevY2 = ev.getY(index2);
					hasLastAngle = false;
					this.accumulatedRotation = 0.0f;
					break;
            	}
            	case MotionEvent.ACTION_MOVE:
            	{
            		if (pointer1Id != INVALID_POINTER && pointer2Id != INVALID_POINTER) {
						final int index1 = ev.findPointerIndex(pointer1Id);
						final int index2 = ev.findPointerIndex(pointer2Id);
						final float x1 = ev.getX(index1);
						final float y1 = ev.getY(index1);
						final float x2 = ev.getX(index2);
						final float y2 = ev.getY(index2);
	                	// Passing the second pointer first measures the line from pointer 1 to
	                	// pointer 2, both at the baseline and now.
	                	final float angle = computeAngle(prevX2, prevY2, prevX1, prevY1, x2, y2, x1, y1);
	                	if(this.hasLastAngle) {
		                	// For example, angles of -20 and then -30 give a delta of 10 degrees.
		                	this.angleDelta = lastAngle - angle;
	                	} else {
		                	this.angleDelta = 0.0f;
	                	}
	                	this.lastAngle = angle;
						// Absolute deltas are summed, so turning back and forth still counts. Once
						// the sum passes 15, every later move calls the listener.
						this.accumulatedRotation += Math.abs(this.angleDelta);
	                	if (listener != null) {
	                		if (hasLastAngle && this.accumulatedRotation > 15.0f) {
		                    	listener.onRotate(this);
	                		    
	                		}
	                	}
	                	this.hasLastAngle = true;
            		}
            		break;
            	}
            	default:
            		break;
			}

		} catch (Exception e) {
		}

	    return true;

    }
    
    /**
     * Returns the baseline line's direction minus the current one, in degrees folded into -180 to
     * 180. Java % keeps the sign, so a difference of 350 becomes -10 and -190 becomes 170.
     */
    private float computeAngle(
    		float x1_1, float y1_1, float x1_2, float y1_2,
    		float x2_1, float y2_1, float x2_2, float y2_2)
    {
        float r1 = (float) Math.atan2(y1_1 - y1_2, x1_1 - x1_2);
        float r2 = (float) Math.atan2(y2_1 - y2_2, x2_1 - x2_2);
        float a1 = (float) Math.toDegrees(r1 - r2) % 360.0f;
        if (a1 < -180.0f) a1 += 360.0f;
        if (a1 > 180.0f) a1 -= 360.0f;
        return a1;
    }
    
}
