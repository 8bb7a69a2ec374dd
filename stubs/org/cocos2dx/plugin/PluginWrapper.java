package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

/** Stand-in for cocos2d-x plugin-x's wrapper: no plugin is installed, so it only logs. */
public class PluginWrapper {
	private static final String TAG = "PluginWrapper";

	public static void init(Context context) {
		Log.d(TAG, "init " + context);
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		Log.d(TAG, "setGLSurfaceView " + view);
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	/** No plugin here takes a result. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
		// Always false; the real wrapper returns whether a registered plugin listener handled the
		// result.
		return false;
	}
}
