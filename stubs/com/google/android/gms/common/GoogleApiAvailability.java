package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for Google Play services' availability check (Play services are a program on the
 * device): they count as available when the package com.google.android.gms is installed.
 */
public class GoogleApiAvailability {
	private static final String TAG = "GoogleApiAvailability";
	private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return sInstance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		int result = ConnectionResult.SUCCESS;
		// This only checks that the package is installed; the real check also reports outdated or
		// disabled installs with their own codes.
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		} catch (PackageManager.NameNotFoundException e) {
			result = ConnectionResult.SERVICE_MISSING;
		}
		Log.d(TAG, "isGooglePlayServicesAvailable " + result);
		return result;
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		Log.d(TAG, "getErrorDialog " + errorCode + " " + requestCode);
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are missing (" + errorCode + ")")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
