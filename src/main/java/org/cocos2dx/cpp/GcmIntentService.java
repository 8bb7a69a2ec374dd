/*
 * Turns incoming Google Cloud Messaging intents into status-bar notifications. onHandleIntent
 * reads the extras and message type and chooses a title and body: a fixed text plus the extras
 * dump for send errors and deletions, or the "title" and "message" extras for a normal message. It
 * passes them to sendNotification and then releases the wakeful broadcast through
 * GcmBroadcastReceiver. sendNotification wraps the texts and push id in a broadcast PendingIntent
 * for NotificationClickReceiver and posts under the shared NOTIFICATION_ID.
 */
package org.cocos2dx.cpp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dominogaplenew.poker.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.topfun.tool.LogUtils;

public class GcmIntentService extends IntentService {
	public static final String TAG = "GcmIntentService";
    /**
     * Both branches of sendNotification cancel and re-post this one id, so only the latest push
     * notification is shown.
     */
    public static int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        // IntentService uses this string only to name its worker thread; it plays no part in
        // messaging.
        super("GCM_SENDER_ID");
        LogUtils.LogD(TAG, "Created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
	    	LogUtils.LogD(TAG, "onHandleIntent recieve msg");
	        Bundle extras = intent.getExtras();
	        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	        String messageType = gcm.getMessageType(intent);
	
	        // An empty bundle skips all notification work but still reaches completeWakefulIntent.
	        if (!extras.isEmpty()) {
	            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	                sendNotification("Send error: ", extras.toString(), "");
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	                sendNotification("Deleted messages on server", extras.toString(), "");
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	            	// A normal message shows a notification only when both title and message are
	            	// present; push_id may be absent and then passes through as null.
	            	if(extras.getString("title") != null && extras.getString("message") != null)
	            		sendNotification(extras.getString("title"), extras.getString("message"), extras.getString("push_id"));
	                LogUtils.LogI(TAG, "Received: " + extras.toString());
	            }
	        }
	        GcmBroadcastReceiver.completeWakefulIntent(intent);
        } catch (Exception e) {
        	LogUtils.LogE(TAG, e.toString());
		}
    }

    private void sendNotification(String title, String msg, String push_id) {
        LogUtils.LogI(TAG, "sendNotification: " + title + " " + msg + " " + push_id);
        try {
	        // A tap on the notification sends a broadcast to NotificationClickReceiver rather than
	        // opening an activity, carrying title, message and push id as extras.
	        Intent notificationIntent = new Intent(this, NotificationClickReceiver.class);
	        notificationIntent.putExtra("title", title);
	        notificationIntent.putExtra("message", msg);
	        notificationIntent.putExtra("push_id", push_id);
	        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
	        // PendingIntent, whose extras are overwritten by each newer push.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	        
	        // Below API 26 notifications have no channels, so the compat builder with default
	        // sound, vibration and lights is used. From 26 on, a channel must exist before
	        // posting.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				LogUtils.LogD(TAG, "sendNotification: < 26");
	        	NotificationCompat.Builder mBuilder =
	                    new NotificationCompat.Builder(this)
	            			.setSmallIcon(R.drawable.ic_stat_gcm)
	                   .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
	            			.setContentTitle(title)
	            			.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
	                    .setContentText(msg)
	                    .setAutoCancel(true)
	                    .setDefaults(Notification.DEFAULT_ALL);
	        	
	        	mBuilder.setContentIntent(pendingIntent);
	        	mNotificationManager.cancel(NOTIFICATION_ID);
	        	mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	        } else {
				LogUtils.LogD(TAG, "sendNotification: > 26");

	        	// 새버전 > 8.0
	        	String channelId = "channel_1", channelName = "gcm";
	        	int importance = NotificationManager.IMPORTANCE_LOW;
	        	
	        	// Creating a channel whose id already exists does not duplicate it, so this runs
	        	// on every push. IMPORTANCE_LOW posts without sound, and this branch sets no
	        	// BigTextStyle.
	        	NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
	        	mNotificationManager.createNotificationChannel(notificationChannel);
	        	Notification.Builder builder = new Notification.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_gcm)
               .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

	        	Notification notification = builder.build();
	        	mNotificationManager.cancel(NOTIFICATION_ID);
	        	mNotificationManager.notify(NOTIFICATION_ID, notification);
	        }
        } catch (Exception e) {
        	LogUtils.LogE(TAG, e.toString());
		}
    }
}
