package com.rallera.quick.application;

/**
 * Requests a redraw of the view once a second while it is running.
 * 
 */
class RenderThread extends Thread
{
	final GestureSurfaceView view;

	RenderThread(GestureSurfaceView s)
	{
		this.view = s;
	}

	@Override
	public void run()
	{
		// Ends when surfaceDestroyed clears running, or on interrupt.
		while (this.view.running) {
			if (this.view.isEnabled()) this.view.postInvalidate();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
}
