/*
 * Stand-in for Google's UMP consent SDK (an ad-consent service, not served here): the error that
 * its listeners may be given.
 */
package com.google.android.ump;

public interface FormError
{
	int getErrorCode();

	String getMessage();
}
