/*
 * Handles a tap on a push notification. A non-null push_id extra is saved under "push_click_id" in
 * the "Cocos2dxPrefsFile" preferences, and DominoGapleAppActivity is then started with the same
 * push_id.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.topfun.tool.LogUtils;

public class NotificationClickReceiver extends BroadcastReceiver {

    final String TAG = getClass().getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
    	String push_id = "";
    	LogUtils.LogE(TAG, "onReceive click notification push_id : ");
        final Bundle extras = intent.getExtras();
        
        if (extras != null && !extras.isEmpty()) {
        	LogUtils.LogE(TAG, "onReceive click notification push_id : " + extras.toString());
        	push_id = extras.getString("push_id");
        	LogUtils.LogE(TAG, "onReceive click notification push_id : " + push_id);
        	if(push_id != null){
        		SharedPreferences sp = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

    			SharedPreferences.Editor editor = sp.edit();
    			editor.putString("push_click_id", push_id);
				// commit writes synchronously, so the id is persisted before the activity is
				// started below.
				editor.commit();
        	}
        }

        // NEW_TASK is required because a receiver's Context is not an activity. push_id stays ""
        // without extras, and is null if the extras lack the key.
        Intent newIntent = new Intent(context, DominoGapleAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("push_id", push_id);
        context.startActivity(newIntent);
    }

}
