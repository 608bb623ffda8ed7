/*
 * Renders a QuickMainScreen scene on a translucent SurfaceView and turns touch input into
 * GestureTransform objects passed to the scene's hitTest. initialize must run first, because it
 * sets the event bus, registers the surface callbacks and builds the tap, scale and rotation
 * detectors. setApplication supplies the scene. Each onDraw advances the scene by the elapsed
 * time, draws it, and invalidates again while enabled. surfaceCreated also starts a RenderThread
 * that posts an invalidate once a second until surfaceDestroyed clears running and joins it. Raw
 * single-pointer down, move and up events are forwarded alongside the detector gestures, and size
 * changes are posted to the bus.
 */
package com.rallera.quick.application;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.common.eventbus.EventBus;
import com.rallera.graphics.DrawCanvas;
import com.rallera.scene.Vec2;
import com.rallera.touch.model.GestureTransform;
import com.rallera.touch.model.GestureType;
import com.rallera.ui.event.Navigation;
import com.rallera.ui.event.NavigationType;

/**
 * Draws the scene and turns touches into GestureTransforms sent to it.
 */
public class GestureSurfaceView extends SurfaceView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback, RotationListener
{

	// scene
	private QuickMainScreen scene;

	// event bus for notifying other parts of application, 
	// this view has a scene to render and gestures to convert into scene events
	private EventBus eventBus;

	// gesture detectors
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private RotationGestureDetector rotationDetector;

	/**
	 * Position of the last forwarded DOWN or MOVE, from which the next MOVE delta is computed.
	 */
	private float lastX, lastY;
	/**
	 * True from a single-pointer DOWN until its UP. Scale begin and end clear it, so the finger
	 * left after a pinch sends no MOVE with a delta from a stale lastX/lastY until a new DOWN.
	 */
	private boolean touching;

	// the thread used to render 
	private Thread rendererThread;

	// time of the last rendered frame
	private long lastFrameTime;

	// running flag, used to drive continuous rendering
	boolean running;

	/**
	 * @see android.view.SurfaceView#SurfaceView(android.content.Context)
	 */
	public GestureSurfaceView(Context context)
	{
		super(context);
	}

	/**
	 * Prepare the view and detectors.
	 */
	public void initialize(EventBus eventBus)
	{
		this.eventBus = eventBus;

		// translucent, hardware layered surface
		setWillNotDraw(false);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The surface is made translucent and this view registers for its lifecycle callbacks,
		// which start and stop the render thread.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
		setDrawingCacheEnabled(true);
		setFocusableInTouchMode(true);

		// The tap, double-tap, scale and rotation callbacks all come back to this view.
		this.gestureDetector = new GestureDetector(getContext(), this);
		this.gestureDetector.setOnDoubleTapListener(this);
		this.scaleDetector = new ScaleGestureDetector(getContext(), this);
		this.rotationDetector = new RotationGestureDetector(this);
	}

	public void setApplication(QuickMainScreen scene)
	{
		this.scene = scene;
	}

	public Thread createRenderThread()
	{
		return new RenderThread(this);
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		// Clearing running lets RenderThread leave its loop after its current one-second sleep, so
		// the join below can block for up to about a second. An interrupt during the join just
		// repeats it.
		this.running = false;
		boolean retry = true;
		while (retry) {
			try {
				this.rendererThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (this.scene != null) {
			DrawCanvas renderer = new DrawCanvas(canvas);
			// The scene is updated with the elapsed milliseconds before it is drawn. Invalidating
			// while enabled schedules the next frame, so drawing repeats continuously rather than
			// once per RenderThread tick.
			this.scene.update(computeFrameTime());
			this.scene.draw(renderer);
			if (this.isEnabled()) invalidate();
		}

	}

	/**
	 * Returns the milliseconds since the previous call, capped at 100 so a long pause does not
	 * make the scene jump. The first call sees lastFrameTime at 0 and so returns 100. With
	 * lastFrameTime 1000, a call at 1016 returns 16 and a call at 1500 returns 100.
	 */
	private long computeFrameTime()
	{
		long frameTime = System.currentTimeMillis() - lastFrameTime;
		// cap the frame time at 100 ms
		if (frameTime > 100) {
			frameTime = 100;
		}
		this.lastFrameTime = System.currentTimeMillis();
		return frameTime;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// Every detector sees every event and their return values are ignored. While enabled the
		// event is always consumed; when disabled, touches are passed on.
		if (this.isEnabled()) {
			// feed all gesture detectors
			this.gestureDetector.onTouchEvent(motionEvent);
			this.scaleDetector.onTouchEvent(motionEvent);
			this.rotationDetector.onTouchEvent(motionEvent);

			// single pointer: forward down, move and up to the scene
			if (motionEvent.getPointerCount() == 1) {
				GestureTransform touchEvent = new GestureTransform();
				// With one pointer down the pointer index bits are zero, so getAction equals the
				// masked action.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					touchEvent.setGestureType(GestureType.DOWN);
					touchEvent.setX(motionEvent.getX());
					touchEvent.setY(motionEvent.getY());
					this.lastX = motionEvent.getX();
					this.lastY = motionEvent.getY();
					this.touching = true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && this.touching) {
					touchEvent.setGestureType(GestureType.MOVE);
					// The delta is previous minus current, so a finger moving right from x 100 to
					// 110 gives deltaX -10.
					touchEvent.setDeltaX(this.lastX - motionEvent.getX());
					touchEvent.setDeltaY(this.lastY - motionEvent.getY());
					touchEvent.setX(motionEvent.getX());
					touchEvent.setY(motionEvent.getY());
					this.lastX = motionEvent.getX();
					this.lastY = motionEvent.getY();
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					touchEvent.setGestureType(GestureType.UP);
					touchEvent.setX(motionEvent.getX());
					touchEvent.setY(motionEvent.getY());
					this.touching = false;
				}
				// Any other event, such as MOVE while not touching, leaves the type null and is
				// not sent.
				if (touchEvent.getGestureType() != null) {
					this.scene.hitTest(touchEvent);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent ev)
	{
		return true;
	}

	@Override
	public void onShowPress(MotionEvent ev)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev)
	{
		// Fires on each tap's release, including the first tap of a double tap. A double tap
		// therefore yields TAP then DOUBLE_TAP, while a single tap yields TAP and, after the
		// double-tap timeout, SINGLE_TAP_CONFIRMED.
		if (this.scene != null) {
			GestureTransform touchEvent = new GestureTransform();
			touchEvent.setX(ev.getX());
			touchEvent.setY(ev.getY());
			touchEvent.setGestureType(GestureType.TAP);
			this.scene.hitTest(touchEvent);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY)
	{
		return true;
	}

	@Override
	public void onLongPress(MotionEvent ev)
	{
		if (this.scene != null) {
			GestureTransform touchEvent = new GestureTransform();
			touchEvent.setX(ev.getX());
			touchEvent.setY(ev.getY());
			touchEvent.setGestureType(GestureType.HOLD);
			this.scene.hitTest(touchEvent);
		}
	}

	@Override
	public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent ev)
	{
		if (this.scene != null) {
			GestureTransform touchEvent = new GestureTransform();
			touchEvent.setX(ev.getX());
			touchEvent.setY(ev.getY());
			touchEvent.setGestureType(GestureType.SINGLE_TAP_CONFIRMED);
			this.scene.hitTest(touchEvent);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev)
	{
		if (this.scene != null) {
			GestureTransform touchEvent = new GestureTransform();
			touchEvent.setX(ev.getX());
			touchEvent.setY(ev.getY());
			touchEvent.setGestureType(GestureType.DOUBLE_TAP);
			this.scene.hitTest(touchEvent);
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent ev)
	{
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (this.scene != null) {
			GestureTransform touchEvent = new GestureTransform();
			// The scale factor, relative to the previous scale event, travels in scale.
			touchEvent.setScale(detector.getScaleFactor());
			touchEvent.setGestureType(GestureType.SCALE);
			// The position sent is the focal point between the fingers.
			touchEvent.setX(detector.getFocusX());
			touchEvent.setY(detector.getFocusY());
			this.scene.hitTest(touchEvent);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		this.touching = false;
		return true;
	}

	public void stopScene()
	{
		// Needs a scene already set by setApplication.
		this.scene.reset();
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		this.touching = false;
	}

	@Override
	public void onRotate(RotationGestureDetector detector)
	{
		if (this.scene != null) {
			GestureTransform touchEvent = new GestureTransform();
			// Rotation events carry only the angle change, with no position.
			touchEvent.setGestureType(GestureType.ROTATE);
			// The rotation change in degrees travels in rotation.
			touchEvent.setRotation(detector.getAngleDelta());
			this.scene.hitTest(touchEvent);
		}

	}

	public void runScene()
	{
		if (this.scene != null) {
			this.scene.start();
		}
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Set before the thread starts, because RenderThread's loop exits at once if running is
		// false.
		this.running = true;
		this.rendererThread = createRenderThread();
		this.rendererThread.start();
	}

	/**
	 * The size reaches the scene through onSizeChanged.
	 * 
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	/**
	 * Post size change event to the event bus.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Posted on every size change.
		this.eventBus.post(new Navigation(NavigationType.SCREEN_SIZE, new Vec2(width, height)));
	}

}
