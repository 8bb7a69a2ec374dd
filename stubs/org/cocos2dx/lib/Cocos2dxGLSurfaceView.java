package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the cocos2d-x GL view (the engine and its renderer are not part of this project).
 * No GL thread runs here, so queued events run on the main looper.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static final String TAG = "Cocos2dxGLSurfaceView";
	private static Cocos2dxGLSurfaceView sInstance = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	@Override
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		Log.d(TAG, "setEGLConfigChooser " + redSize + "/" + greenSize + "/" + blueSize + "/" + alphaSize
				+ " depth " + depthSize + " stencil " + stencilSize);
		super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
	}

	@Override
	public void queueEvent(Runnable r) {
		// Runs r on the main thread, where the real view queues it on its GL thread.
		mHandler.post(r);
	}
}
