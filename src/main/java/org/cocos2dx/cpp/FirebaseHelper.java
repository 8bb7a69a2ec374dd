/*
 * Keeps one lazily created instance that remembers the activity given to init. getDataUrl reads
 * that activity's current intent, so init must be called first or the lookup fails on a null
 * activity. The Firebase result is turned from link data into plain text before the caller's
 * listener sees it.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.topfun.tool.LogUtils;

/**
 * Asks Firebase Dynamic Links for the link pending on the activity's intent.
 */
public class FirebaseHelper {
	private static final String TAG = "FirebaseHelper";
	private static FirebaseHelper instance;
	private Activity mActivity = null;

	public static FirebaseHelper getInstance() {
		if (instance == null) {
			instance = new FirebaseHelper();
		}
		return instance;
	}

	public void init(Activity activity) {
		// Only the reference is kept. A later init replaces it, and later lookups then read the
		// newer activity's intent.
		mActivity = activity;
	}

	/**
	 * The success listener gets the deep link's text, or null when there is none. Both listeners
	 * run on the main thread.
	 */
	public void getDataUrl(final OnSuccessListener<String> successListener, OnFailureListener failureListener) {
		LogUtils.LogD(TAG, "getDataUrl");
		FirebaseDynamicLinks.getInstance().getDynamicLink(mActivity.getIntent())
				.addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData data) {
						// Null data and data without a link both reach the caller as null, so the
						// caller has only one absent case to handle.
						Uri link = data == null ? null : data.getLink();
						LogUtils.LogD(TAG, "getDataUrl link = " + link);
						successListener.onSuccess(link == null ? null : link.toString());
					}
				})
				.addOnFailureListener(failureListener);
	}
}
