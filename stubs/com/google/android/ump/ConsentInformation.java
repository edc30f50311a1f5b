/*
 * Stand-in for Google's UMP consent SDK (an ad-consent service, not served here): the consent
 * information update always succeeds.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation
{
	interface OnConsentInfoUpdateSuccessListener
	{
		void onConsentInfoUpdateSuccess();
	}

	interface OnConsentInfoUpdateFailureListener
	{
		void onConsentInfoUpdateFailure(FormError error);
	}

	void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);
}
