package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ad mediation test suite (an ad service tool): it only logs. */
public class MediationTestSuite {
	private static final String TAG = "MediationTestSuite";

	public static void addTestDevice(String deviceId) {
		Log.d(TAG, "addTestDevice " + deviceId);
	}

	/**
	 * The real call opens the test suite's screen; this stub only logs.
	 */
	public static void launch(Context context) {
		Log.d(TAG, "launch");
	}
}
