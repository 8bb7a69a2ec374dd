/*
 * Follows a push message from broadcast to notification to tap to native call, and checks
 * registration. deliver sends the broadcast, lets the manifest receiver start GcmIntentService,
 * and then runs that service by hand. The service posts every push under notification id 1. A tap
 * goes through NotificationClickReceiver, which stores push_id and opens the game activity.
 * Registration runs only when the Play Services package is installed.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** Push messages, taps and registration. */
public class PushTest extends AppTestBase {
	/**
	 * Extras are key/value pairs in turn, so push("title", "Bonus") sets title=Bonus; an odd count
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static Intent push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** Delivers a GCM broadcast through the manifest's receiver, then runs the service it starts. */
	private NotificationManager deliver(Intent intent) {
		app.sendBroadcast(intent);
		// The receiver runs only once the main looper is idled; only after that does the started
		// service appear.
		idle();
		// Takes the service start the receiver recorded; a push that started no service leaves
		// null, and the next line then fails.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The service started by the receiver does not run here, so the test builds it from the
		// same intent and calls onHandleIntent directly.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushMessagePostsOneNotification() {
		NotificationManager manager = deliver(push("title", "Bonus", "message", "Ambil koin", "push_id", "p1"));
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Bonus", shadowOf(notification).getContentTitle().toString());
		assertEquals("Ambil koin", shadowOf(notification).getContentText().toString());
		assertEquals("channel_1", notification.getChannelId());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
		assertEquals("p1", tap.getStringExtra("push_id"));
		// The service must release its wake lock once the message is handled.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// A second push reuses id 1, so it replaces the first: one notification remains, and its
		// tap now carries p2.
		deliver(push("title", "Turnamen", "message", "Mulai", "push_id", "p2"));
		assertEquals(1, shadowOf(manager).size());
		assertEquals("p2", shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent().getStringExtra("push_id"));
	}

	@Test
	public void errorTypesShowRawExtrasAndUntitledMessagesNothing() {
		// A message without a title posts nothing.
		NotificationManager manager = deliver(push("message", "tanpa judul"));
		assertEquals(0, shadowOf(manager).size());
		// A deleted_messages type posts a fixed title and shows the raw extras as text.
		deliver(push("message_type", "deleted_messages", "total_deleted", "3"));
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Deleted messages on server", shadowOf(notification).getContentTitle().toString());
		assertTrue(shadowOf(notification).getContentText().toString().contains("total_deleted=3"));
	}

	@Test
	public void tapSavesThePushIdAndOpensTheGame() {
		start();
		new NotificationClickReceiver().onReceive(app, new Intent().putExtra("push_id", "p7"));
		SharedPreferences prefs = app.getSharedPreferences("Cocos2dxPrefsFile", 0);
		assertEquals("p7", prefs.getString("push_click_id", null));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(DominoGapleAppActivity.class.getName(), open.getComponent().getClassName());
		// Only the NEW_TASK bit is masked out, because the receiver starts the activity from a
		// non-activity context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Handing the tap intent to the running activity makes it send the stored push id to
		// native code.
		controller.newIntent(open);
		assertEquals("[nativeSendPushId2Svr p7]", nativeLog().toString());

		new NotificationClickReceiver().onReceive(app, new Intent());
		// A tap with no push_id passes an empty string, not null.
		assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("push_id"));
		assertEquals("p9", start(launchIntent().putExtra("push_id", "p9")).appGetFcmExtrasData());
	}

	/**
	 * Counts the "start to send msg" lines under the tag "registerInBackground ", which ends in a
	 * space; each line is one registration attempt.
	 */
	private static long registered() {
		return log("registerInBackground ").stream().filter("start to send msg"::equals).count();
	}

	@Test
	public void registrationWithPlayServices() throws Exception {
		// Installing this package makes Play Services count as present, so the status below is 1.
		installPackage("com.google.android.gms");
		start();
		assertEquals(1, activity.getGooglePlayServiceInstallStatus());
		activity.startGoogleMsgReg();
		await(() -> registered() == 1);
		// The first native call carries the registration id after its prefix, and the same id must
		// be in the prefs.
		String regId = nativeLog().get(0).substring("nativeSendGoogleMsgRegid2Server ".length());
		SharedPreferences prefs = app.getSharedPreferences("DominoGapleAppActivity", 0);
		assertEquals(regId, prefs.getString(DominoGapleAppActivity.PROPERTY_REG_ID, null));
		assertEquals(1, prefs.getInt("appVersion", 0));
		assertFalse(log("GoogleCloudMessaging").contains("unregister"));

		// Registering again while an id is stored first unregisters, then registers a second time.
		activity.startGoogleMsgReg();
		assertTrue(log("GoogleCloudMessaging").contains("unregister"));
		await(() -> registered() == 2);
		// With the stored appVersion reset to 0, a further call makes no second unregister: the
		// count stays at 1.
		prefs.edit().putInt("appVersion", 0).commit();
		activity.startGoogleMsgReg();
		assertEquals(1, log("GoogleCloudMessaging").stream().filter("unregister"::equals).count());
	}

	@Test
	public void noPlayServicesNoRegistration() {
		start();
		activity.startGoogleMsgReg();
		assertEquals(0, activity.getGooglePlayServiceInstallStatus());
		idle();
		// Without Play Services an error dialog is shown once the looper idles, and
		// GoogleCloudMessaging is never called.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(log("Google Message").contains("No valid Google Play Services APK found."));
		assertTrue(log("GoogleCloudMessaging").isEmpty());
	}
}
