/*
 * Stand-in for Google's UMP consent SDK (an ad-consent service, not served here): the consent
 * information update succeeds and no consent form is required, so the form listener hears at once
 * that it was dismissed with no error.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform
{
	public interface OnConsentFormDismissedListener
	{
		void onConsentFormDismissed(FormError error);
	}

	public static ConsentInformation getConsentInformation(Context context)
	{
		return (activity, params, onSuccess, onFailure) -> onSuccess.onConsentInfoUpdateSuccess();
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener)
	{
		listener.onConsentFormDismissed(null);
	}
}
