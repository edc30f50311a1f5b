/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not in this repo): it loads the
 * native libraries through onLoadNativeLibraries, builds the GL view through onCreateView and
 * makes it the content. There is no renderer and no audio, so the audio focus setting is ignored.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	protected void onLoadNativeLibraries()
	{
	}

	public Cocos2dxGLSurfaceView onCreateView()
	{
		return new Cocos2dxGLSurfaceView(this);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView()
	{
		return mGLSurfaceView;
	}

	public void setEnableAudioFocusGain(boolean enabled)
	{
	}
}
