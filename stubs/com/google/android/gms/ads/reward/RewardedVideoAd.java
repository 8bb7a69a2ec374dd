package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the rewarded video ad (an ad service, not rebuilt here). A load with a unit id
 * succeeds and one without fails; showing a loaded ad plays it through to the reward and close.
 * Events are posted to the main looper, as the ad service delivers them.
 */
public class RewardedVideoAd {
	private static final String TAG = "RewardedVideoAd";
	private static final int ERROR_CODE_INVALID_REQUEST = 1;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener mListener;
	private boolean mLoaded = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		mListener = listener;
	}

	public void loadAd(final String adUnitId, AdRequest request) {
		Log.d(TAG, "loadAd " + adUnitId + " " + request);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					mListener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
				} else {
					mLoaded = true;
					mListener.onRewardedVideoAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public String getMediationAdapterClassName() {
		return getClass().getName();
	}

	public void show() {
		Log.d(TAG, "show");
		if (!mLoaded) {
			return;
		}
		mLoaded = false;
		// Every event fires at once with a fixed reward of 1 "coins"; the real ad plays a video
		// and grants the reward set for the ad unit only when it is watched.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onRewardedVideoAdOpened();
				mListener.onRewardedVideoStarted();
				mListener.onRewardedVideoCompleted();
				mListener.onRewarded(new RewardItem("coins", 1));
				mListener.onRewardedVideoAdClosed();
			}
		});
	}

	public void pause(Context context) {
		Log.d(TAG, "pause");
	}

	public void resume(Context context) {
		Log.d(TAG, "resume");
	}

	public void destroy(Context context) {
		Log.d(TAG, "destroy");
		mLoaded = false;
	}
}
