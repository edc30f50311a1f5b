/*
 * Stand-in for Google's UMP consent SDK (an ad-consent service, not served here): the request
 * carries no settings.
 */
package com.google.android.ump;

public class ConsentRequestParameters
{
	public static class Builder
	{
		public ConsentRequestParameters build()
		{
			return new ConsentRequestParameters();
		}
	}
}
