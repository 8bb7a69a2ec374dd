package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's ad settings (an ad service): it only logs. */
public class AdSettings {
	private static final String TAG = "AdSettings";

	public enum IntegrationErrorMode { INTEGRATION_ERROR_CRASH_DEBUG_MODE }

	public static void setDebugBuild(boolean debugBuild) {
		Log.d(TAG, "setDebugBuild " + debugBuild);
	}

	public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
		Log.d(TAG, "setIntegrationErrorMode " + mode);
	}

	public static void turnOnSDKDebugger(Context context) {
		Log.d(TAG, "turnOnSDKDebugger");
	}
}
