/*
 * Each method is a static pass-through that keeps no state of its own. initActivity hands the SDK
 * the application context and the production environment, and the other three call the matching
 * Adjust methods directly.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.topfun.tool.LogUtils;

/**
 * Starts Adjust attribution at launch and forwards the launch link and the activity's resume and
 * pause to it.
 */
public class AdjustHelper {
	private static final String TAG = "AdjustHelper";
	private static final String APP_TOKEN = "__ADJUST_APP_TOKEN__";

	public static void initActivity(Activity activity) {
		LogUtils.LogD(TAG, "initActivity");
		// The application context is passed rather than the activity, so the config never refers
		// to the activity that was handed in.
		AdjustConfig config = new AdjustConfig(activity.getApplicationContext(), APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION);
		Adjust.onCreate(config);
	}

	public static void appWillOpenUrl(String url) {
		LogUtils.LogD(TAG, "appWillOpenUrl " + url);
		// Uri.parse does not check the string, so a link without a scheme still becomes a relative
		// Uri instead of failing here.
		Adjust.appWillOpenUrl(Uri.parse(url));
	}

	public static void onResume() {
		Adjust.onResume();
	}

	public static void onPause() {
		Adjust.onPause();
	}
}
