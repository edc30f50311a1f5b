/*
 * Stand-in for the cocos2d-x engine's GL view (the engine is not in this repo). There is no
 * renderer and so no GL thread: queueEvent runs the event at once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	private boolean mMultipleTouchEnabled = true;

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
	}

	public void setMultipleTouchEnabled(boolean enabled)
	{
		mMultipleTouchEnabled = enabled;
	}

	@Override
	public void queueEvent(Runnable event)
	{
		event.run();
	}
}
