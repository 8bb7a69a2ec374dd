package com.xwkkx.testlibrary;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Replacement for an emulator-detection library that can't be had: it looks for emulator signs in
 * the device's build properties.
 */
public class EasyProtectorLib {
	private static final String TAG = "EasyProtectorLib";

	/**
	 * Returns true when a build property shows an emulator. The callback gets a text of what was
	 * checked and found, posted to the main looper so that it runs after the caller has the result.
	 */
	public static boolean checkIsRunningInEmulator(Context context, final EmulatorCheckCallback callback) {
		String[][] checks = {
				{"FINGERPRINT", Build.FINGERPRINT, "generic", "emulator", "sdk_gphone"},
				{"MODEL", Build.MODEL, "emulator", "android sdk built for", "sdk_gphone"},
				{"MANUFACTURER", Build.MANUFACTURER, "genymotion"},
				{"HARDWARE", Build.HARDWARE, "goldfish", "ranchu", "vbox86"},
				{"PRODUCT", Build.PRODUCT, "sdk", "emulator", "vbox86p"},
		};
		StringBuilder info = new StringBuilder();
		boolean found = false;
		for (String[] check : checks) {
			String value = check[1] == null ? "" : check[1];
			String sign = null;
			for (int i = 2; i < check.length && sign == null; i++) {
				if (value.toLowerCase().contains(check[i])) {
					sign = check[i];
				}
			}
			found |= sign != null;
			info.append(check[0]).append('=').append(value).append(sign == null ? "" : " (emulator: " + sign + ")").append('\n');
		}
		final String text = info.toString();
		Log.d(TAG, "checkIsRunningInEmulator " + found + "\n" + text);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.findEmulator(text);
				}
			});
		}
		return found;
	}
}
