package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for Adjust's install-referrer receiver: hands the "referrer" extra to Adjust. */
public class AdjustReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Adjust.setReferrer(intent.getStringExtra("referrer"));
	}
}
