/*
 * Passes every broadcast it receives, unchanged, to a newly created referrer receiver from the
 * Adjust SDK, which does the actual handling. Any exception from it is printed and logged rather
 * than propagated out of onReceive.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.topfun.tool.LogUtils;

public class InstallRefererReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LogD("InstallRefererReceiver", "receive intent");
        try {
        
            AdjustReferrerReceiver adjustReceiver = new AdjustReferrerReceiver();
            adjustReceiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
			LogUtils.LogD("InstallRefererReceiver", e.toString());
        }
        
        
    }

}
