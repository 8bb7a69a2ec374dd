/*
 * The context argument is dropped here, unlike Adjust's class, which keeps it.
 */
package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust attribution service's configuration. */
public class AdjustConfig {
	public static final String ENVIRONMENT_PRODUCTION = "production";
	final String mAppToken;
	final String mEnvironment;

	public AdjustConfig(Context context, String appToken, String environment) {
		mAppToken = appToken;
		mEnvironment = environment;
	}
}
