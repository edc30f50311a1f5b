/*
 * Stand-in for the cocos2d-x engine's GL view (the engine is not in this repo). There is no
 * renderer and so no GL thread: queueEvent runs the event at once; there is no touch input.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
	}

	public void setMultipleTouchEnabled(boolean enabled)
	{
	}

	@Override
	public void queueEvent(Runnable event)
	{
		event.run();
	}
}
