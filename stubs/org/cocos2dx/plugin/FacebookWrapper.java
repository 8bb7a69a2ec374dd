package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/** Stand-in for plugin-x's Facebook wrapper (a sign-in service): it only logs what it receives. */
public class FacebookWrapper {
	private static final String TAG = "FacebookWrapper";
	private static final FacebookWrapper sProxy = new FacebookWrapper();

	public static void onCreate(Activity activity, String appId, String appNamespace) {
		Log.d(TAG, "onCreate " + appId + " " + appNamespace);
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static FacebookWrapper getProxy() {
		return sProxy;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
