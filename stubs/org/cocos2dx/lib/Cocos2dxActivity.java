package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this project): loads the
 * game's native library, keeps the context, and shows the GL view from onCreateView() inside
 * mFrameLayout.
 */
public abstract class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	private static Context sContext = null;
	protected FrameLayout mFrameLayout = null;
	private Cocos2dxGLSurfaceView mGLSurfaceView = null;

	public static Context getContext() {
		return sContext;
	}

	/** Loads the library that the manifest's android.app.lib_name names. */
	protected void onLoadNativeLibraries() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String libName = info.metaData.getString("android.app.lib_name");
			System.loadLibrary(libName);
			Log.d(TAG, "loaded native library " + libName);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
		sContext = this;
		Cocos2dxHelper.init(this);
		mFrameLayout = new FrameLayout(this);
		// The view gets no renderer; the engine's own activity also gives its view a renderer and
		// an EGL config.
		mGLSurfaceView = onCreateView();
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/** Runs r where the engine runs: the GL view's queue. */
	public void runOnGLThread(Runnable r) {
		mGLSurfaceView.queueEvent(r);
	}
}
