package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for a found dynamic link. */
public class PendingDynamicLinkData {
	/**
	 * Holds only the link; the real class also carries the click time and the minimum app version.
	 */
	private final Uri mLink;

	PendingDynamicLinkData(Uri link) {
		mLink = link;
	}

	public Uri getLink() {
		return mLink;
	}
}
