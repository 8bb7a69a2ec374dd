package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Firebase Dynamic Links service (a service not had here): the deep link is the
 * "link" query parameter of the intent's data; without one there is no link data.
 */
public class FirebaseDynamicLinks {
	private static final String TAG = "FirebaseDynamicLinks";
	private static final FirebaseDynamicLinks sInstance = new FirebaseDynamicLinks();

	public static FirebaseDynamicLinks getInstance() {
		return sInstance;
	}

	public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
		Uri data = intent == null ? null : intent.getData();
		// Reads only the link parameter; the real service also resolves short links over the
		// network.
		String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
		Log.d(TAG, "getDynamicLink " + data + " -> " + link);
		return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
	}
}
