package com.calretro;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs MainActivity as a device would (create, start, resume, visible,
 * window focus) and prints what the screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("App: " + MainActivity.getAppName() + " " + MainActivity.getAppVersion() + " (" + MainActivity.getAppBuild() + ")");
		for (int i = 0; i < content.getChildCount(); i++)
		{
			View view = content.getChildAt(i);
			System.out.println("Screen layer " + i + ": " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
		}
	}
}
