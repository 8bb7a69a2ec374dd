package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the GCM client and its push server (a server that can't be had here): register
 * hands out a new registration id, and the message type is read from the intent's
 * "message_type" extra.
 */
public class GoogleCloudMessaging {
	private static final String TAG = "GoogleCloudMessaging";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// A fresh random id is made locally on every call; the real register asks the GCM server
		// and blocks until it answers.
		String regId = UUID.randomUUID().toString().replace("-", "");
		Log.d(TAG, "register " + String.join(",", senderIds) + " -> " + regId);
		return regId;
	}

	public void unregister() throws IOException {
		Log.d(TAG, "unregister");
	}

	public void send(String to, String msgId, Bundle data) throws IOException {
		Log.d(TAG, "send " + to + " " + msgId + " " + data);
	}

	/** A plain message when the intent names no type. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
