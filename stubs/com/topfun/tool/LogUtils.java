package com.topfun.tool;

import android.util.Log;

/** Replacement for the maker's toolkit logger (the toolkit can't be had): logs through android.util.Log. */
public class LogUtils {
	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogI(String tag, String msg) {
		Log.i(tag, msg);
	}
}
