package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's helper: keeps the running activity. */
public class Cocos2dxHelper {
	private static Activity sActivity = null;

	/**
	 * Only keeps the activity; the real init also sets up sound, assets and native engine state.
	 */
	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}
}
