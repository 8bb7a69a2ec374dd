/*
 * Checks the activity's SMS, phone, web view, store and Facebook page entry points by reading the
 * intents it starts and the dialogs it shows. Sending SMS first shows a rationale dialog. Its
 * buttons request the permissions with code 2 or open the app's settings page. After the grant,
 * messages go through the default SmsManager, and the sent result is passed back to native code.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.os.TelephonyServiceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyFrameworkInitializer;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.android.internal.telephony.ISms;
import com.dominogaplenew.poker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/** SMS, phone, web, store and Facebook page. */
public class SmsWebTest extends AppTestBase {
	/**
	 * The order is asserted against the permission request, and the denied result given later
	 * follows it.
	 */
	private static final String[] SMS = {Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS};

	@Test
	public void smsPermissionDialogAndSending() throws Exception {
		start();
		// Returns 0 before the grant and shows the rationale dialog.
		assertEquals(0, activity.checkSmsPermissions());
		AlertDialog dialog = dialog();
		assertEquals(app.getString(R.string.get_sms_permission_tip1), message(dialog));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(SMS, request.requestedPermissions);

		grant(SMS);
		// The device's SMS service, which Robolectric lacks.
		ReflectionHelpers.setStaticField(TelephonyFrameworkInitializer.class, "sTelephonyServiceManager", new TelephonyServiceManager());
		// With the service handle cache off, SmsManager looks up the "isms" binder added below
		// instead of a cached one.
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", false);
		// A null proxy returns defaults for every call; the shadow SmsManager still records the
		// text sent.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
		assertEquals(1, activity.checkSmsPermissions());
		activity.sendSMS("0812", "halo");
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("0812", sent.getDestinationAddress());
		assertEquals("halo", sent.getText());
		// Firing the sent intent with RESULT_OK, which is -1, makes the app pass that code to
		// sendSMSResultCallback.
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		idle();
		assertEquals("[sendSMSResultCallback -1]", nativeLog().toString());
	}

	@Test
	public void smsDialogSettingsAndDeniedTip() {
		start();
		activity.checkSmsPermissions();
		// The negative button opens the app's details page in settings instead of asking.
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.dominogaplenew.poker", settings.getDataString());
		// One denied result out of two is enough to show the second tip.
		activity.onRequestPermissionsResult(2, SMS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		assertEquals(app.getString(R.string.get_sms_permission_tip2), message(dialog()));
	}

	@Test
	public void smsAndPhoneViews() {
		start();
		// Three SMS routes: SENDTO and VIEW carry the body as sms_body, while MAIN only opens the
		// messaging app by type.
		activity.sendSMSSelecMessager("0812", "halo");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:0812", intent.getDataString());
		assertEquals("halo", intent.getStringExtra("sms_body"));
		activity.showSendSMSView("0813", "hai");
		intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("smsto:0813", intent.getDataString());
		assertEquals("hai", intent.getStringExtra("sms_body"));
		activity.showSMSView("0814");
		intent = nextStarted();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		activity.showPhoneView("0815");
		intent = nextStarted();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:0815", intent.getDataString());
	}

	@Test
	public void webViewOrStore() {
		start();
		// Without Play Services the store link is not used; the page opens in AppWebView, started
		// for result with code 1002.
		activity.showWebView("https://game.example/news", "market://details?id=x");
		ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1002, web.requestCode);
		assertEquals(AppWebView.class.getName(), web.intent.getComponent().getClassName());
		// Builds the web view activity from the same intent; its WebView is the first child of the
		// content view.
		AppWebView page = Robolectric.buildActivity(AppWebView.class, web.intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://game.example/news", shadowOf(webView).getLastLoadedUrl());

		installPackage("com.google.android.gms");
		// Even with Play Services present, the link "NULL" still falls back to the web view.
		activity.showWebView("https://game.example/news", "NULL");
		assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A real link with Play Services opens the store app at that link, as a new task.
		activity.showWebView("https://game.example/news", "market://details?id=x");
		Intent store = nextStarted();
		assertEquals("market://details?id=x", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void systemBrowserAndFacebookPage() {
		start();
		activity.showSystemWebView("https://game.example");
		assertEquals("https://game.example", nextStarted().getDataString());
		// Without the Facebook app, the page URL opens as is.
		activity.openFaceBookApp("https://facebook.example/page", "42");
		assertEquals("https://facebook.example/page", nextStarted().getDataString());
		installPackage("com.facebook.katana");
		activity.openFaceBookApp("https://facebook.example/page", "42");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("fb://page/42", intent.getDataString());
	}
}
