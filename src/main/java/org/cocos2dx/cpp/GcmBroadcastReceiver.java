/*
 * Sends every broadcast it receives to GcmIntentService by pointing the intent's component at that
 * class in this app's package. It then starts the service as a wakeful service.
 */
package org.cocos2dx.cpp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.topfun.tool.LogUtils;

/**
 * Hands each GCM broadcast to GcmIntentService, holding a wake lock until the service calls
 * completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.LogD("GcmBroadcastReceiver", "onReceive");
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// setComponent changes the intent and returns the same object, so the service receives all
		// the extras of the broadcast.
		startWakefulService(context, intent.setComponent(comp));
	}
}
