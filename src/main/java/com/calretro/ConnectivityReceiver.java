/*
 * Reports network availability to a single delegate. register stores the delegate and subscribes
 * to connectivity broadcasts. Each broadcast re-checks the active network and passes the result
 * on. unregister stops the broadcasts.
 */
package com.calretro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its delegate, while registered, whether the network is available after each connectivity
 * change.
 */
public class ConnectivityReceiver extends BroadcastReceiver
{
	public interface Delegate
	{
		void OnConnectivityChanged(boolean isInternetConnected);
	}

	/**
	 * Set by register before the receiver is subscribed, so onReceive can call it without a null
	 * check. Unregister leaves it in place.
	 */
	private Delegate mDelegate;

	public void register(Context context, Delegate delegate)
	{
		mDelegate = delegate;
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Context context)
	{
		// Context.unregisterReceiver throws IllegalArgumentException if this receiver is not
		// currently registered, so calls must pair with register.
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		mDelegate.OnConnectivityChanged(isNetworkAvailable(context));
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as unavailable; otherwise the active network must also report
		// itself connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
