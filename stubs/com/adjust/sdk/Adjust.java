package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

/** Stand-in for the Adjust attribution service (a service not had here): it logs what reaches it. */
public class Adjust {
	private static final String TAG = "Adjust";

	/**
	 * The real SDK starts tracking sessions here; this stub only logs the token and environment.
	 */
	public static void onCreate(AdjustConfig config) {
		Log.d(TAG, "onCreate " + config.mAppToken + " " + config.mEnvironment);
	}

	public static void appWillOpenUrl(Uri url) {
		Log.d(TAG, "appWillOpenUrl " + url);
	}

	public static void setReferrer(String referrer) {
		Log.d(TAG, "setReferrer " + referrer);
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}
}
