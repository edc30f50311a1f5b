/*
 * Stand-in for the Java side of the SafeJNI bridge (not in this repo). It hands Java-to-native
 * calls to the dispatcher that the activity sets (the activity itself is not needed here), and
 * logs the lifecycle and results it hears under the tag "SafeJNI".
 */
package com.safejni;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SafeJNI
{
	public static final SafeJNI INSTANCE = new SafeJNI();

	public interface JavaToNativeDispatcher
	{
		void dispatch(Runnable runnable);
	}

	private JavaToNativeDispatcher mDispatcher;

	public void setActivity(Activity activity)
	{
	}

	public void setJavaToNativeDispatcher(JavaToNativeDispatcher dispatcher)
	{
		mDispatcher = dispatcher;
	}

	public void dispatchToNative(Runnable runnable)
	{
		if (mDispatcher != null)
		{
			mDispatcher.dispatch(runnable);
		}
		else
		{
			runnable.run();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("SafeJNI", "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onPause()
	{
		Log.i("SafeJNI", "onPause");
	}

	public void onResume()
	{
		Log.i("SafeJNI", "onResume");
	}

	public void onDestroy()
	{
		Log.i("SafeJNI", "onDestroy");
	}
}
