package com.topfun.tool;

import android.util.Log;

/**
 * Replacement for the maker's toolkit local notifications (the toolkit can't be had). The game
 * schedules them from its native side, which is not here, so these only log.
 */
public class LocalNotification {
	private static final String TAG = "LocalNotification";
	private static LocalNotification sInstance = null;

	public static LocalNotification getInstance() {
		if (sInstance == null) {
			sInstance = new LocalNotification();
		}
		return sInstance;
	}

	public void onResume(boolean fromNative) {
		Log.d(TAG, "onResume " + fromNative);
	}

	public void onPause(boolean fromNative) {
		Log.d(TAG, "onPause " + fromNative);
	}
}
