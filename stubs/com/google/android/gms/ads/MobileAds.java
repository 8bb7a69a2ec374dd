package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Collections;

/** Stand-in for the mobile ads service (an ad service, not rebuilt here). */
public class MobileAds {
	private static final String TAG = "MobileAds";

	/**
	 * The real call completes asynchronously. This stub calls the listener at once, on the calling
	 * thread, with one READY adapter.
	 */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		Log.d(TAG, "initialize");
		listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap(
				RewardedVideoAd.class.getName(), new AdapterStatus(AdapterStatus.State.READY, "stand-in"))));
	}

	/**
	 * The real call returns a single shared instance; this stub returns a new one each time.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
