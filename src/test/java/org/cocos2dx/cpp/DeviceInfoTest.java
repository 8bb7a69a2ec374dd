/*
 * Checks how DeviceInfoHelper makes, stores and restores its id pair. The cases are the permission
 * step, loss of the cache, bad or legacy files, and lower Android levels. The file also covers the
 * dialog that sends the user to the app's settings. The pair is read back from a Base64 JSON file
 * in the app's external Downloads folder and compared with what the helper returns.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import com.dominogaplenew.poker.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The device id pair and the permission settings tip. */
public class DeviceInfoTest extends AppTestBase {
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

	/**
	 * The app's own cached copy of the pair: Base64 text of a JSON object with "imei" and "uuid"
	 * fields.
	 */
	private File cacheFile() {
		return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "g_deviceinfo_file");
	}

	private static JSONObject decode(File file) throws Exception {
		// Reverses the storage format: the file bytes are Base64-decoded into UTF-8 JSON text. A
		// file in any other format throws and fails the test.
		return new JSONObject(new String(Base64.getDecoder().decode(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8));
	}

	@Before
	public void mediaProvider() {
		// Registers MediaStoreProvider under the MediaStore authority, so the helper's MediaStore
		// calls reach it and the shared Downloads copy has somewhere to live.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** The check digit as makeIMEINum documents it: odd positions doubled, digit sums added. */
	private static int checkDigit(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			// Digits at odd indexes are doubled, and the digits of each product are added. For
			// "59": 5 stays 5, and 9 doubles to 18, which adds as 1 + 8 = 9. The sum is 14, so the
			// check digit is (10 - 4) % 10 = 6.
			int d = (digits.charAt(i) - '0') * (i % 2 + 1);
			sum += d / 10 + d % 10;
		}
		return (10 - sum % 10) % 10;
	}

	@Test
	public void deviceIdPairAfterThePermissionStep() throws Exception {
		start(launchIntent());
		// Launching without storage triggers a permission request with code 3. Until that request
		// is answered, both ids are empty strings.
		assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
		DeviceInfoHelper helper = DeviceInfoHelper.getInstance();
		assertEquals("", helper.getIMEI());
		assertEquals("", helper.getUUID());

		grant(STORAGE);
		// Granting storage and answering request 3 tells the game
		// readPhoneStatusPermissionCallback 1 and lets the pair be made.
		activity.onRequestPermissionsResult(3, STORAGE, GRANTED);
		assertEquals("[readPhoneStatusPermissionCallback 1]", nativeLog().toString());
		String imei = helper.getIMEI();
		String uuid = helper.getUUID();
		// A made id is "a", then 14 digits, then a final 0. The 14th digit is the check digit of
		// the 13 digits before it, and the UUID must be in canonical form.
		assertTrue(imei, imei.matches("a\\d{14}0"));
		assertEquals(checkDigit(imei.substring(1, 14)), imei.charAt(14) - '0');
		assertEquals(uuid, UUID.fromString(uuid).toString());
		assertEquals(uuid, decode(cacheFile()).getString("uuid"));

		// After clear the same values come back, read from the stored copy rather than made again.
		helper.clear();
		assertEquals(imei, helper.getIMEI());
		assertEquals(uuid, helper.getUUID());

		// Without the app cache the shared Downloads copy restores the pair and the cache.
		assertTrue(cacheFile().delete());
		helper.clear();
		assertEquals(imei, helper.getIMEI());
		assertEquals(imei, decode(cacheFile()).getString("imei"));
	}

	@Test
	public void permissionResultsForTheDeviceId() {
		start(launchIntent());
		// An empty result, as when the request is interrupted, leaves the step unfinished. A
		// denial finishes the step but sends nothing to the game.
		activity.onRequestPermissionsResult(3, new String[0], new int[0]);
		assertFalse(DeviceInfoHelper.getInstance().isRequestPermissionFinished());
		activity.onRequestPermissionsResult(3, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertTrue(DeviceInfoHelper.getInstance().isRequestPermissionFinished());
		assertEquals("[]", nativeLog().toString());
	}

	@Test
	public void badStoredCopyIsReplacedByANewPair() throws Exception {
		start();
		cacheFile().getParentFile().mkdirs();
		// Text in the cache that is not Base64 JSON is dropped: a new id is made and written over
		// it.
		Files.write(cacheFile().toPath(), "not base64 json".getBytes(StandardCharsets.UTF_8));
		String imei = DeviceInfoHelper.getInstance().getIMEI();
		assertTrue(imei.matches("a\\d{14}0"));
		assertEquals(imei, decode(cacheFile()).getString("imei"));
	}

	@Test
	public void legacyUuidFileIsTakenAndRewrittenAsJson() throws Exception {
		start();
		// A legacy plain-text UUID in the files dir is used as it stands, and the cache is
		// rewritten in the JSON form.
		Files.write(new File(app.getFilesDir(), ".gap_account_install.dat").toPath(), "legacy-uuid".getBytes(StandardCharsets.UTF_8));
		assertEquals("legacy-uuid", DeviceInfoHelper.getInstance().getUUID());
		assertEquals("legacy-uuid", decode(cacheFile()).getString("uuid"));
	}

	@Test
	public void beforeAndroidQThePairIsKeptInPlainFiles() throws Exception {
		grant(Manifest.permission.READ_PHONE_STATE);
		start();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		// With READ_PHONE_STATE granted and SDK_INT lowered to 25, the telephony device id becomes
		// the IMEI. The pair is written to a public external file and to a private file in the
		// files dir.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
		try {
			DeviceInfoHelper helper = DeviceInfoHelper.getInstance();
			assertEquals("356938035643809", helper.getIMEI());
			File shared = new File(Environment.getExternalStoragePublicDirectory(".com.gap.game"), ".androidq_gapacount.dat");
			assertEquals("356938035643809", decode(shared).getString("imei"));
			assertTrue(new File(app.getFilesDir(), ".androidq_gap_account_install.dat").exists());
			String uuid = helper.getUUID();
			// The pair written below O is still read after an upgrade to O.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
			helper.clear();
			assertEquals(uuid, helper.getUUID());
		} finally {
			// SDK_INT is a static field that outlives the test, so it is set back to 35 even when
			// an assertion fails.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void settingsTipOpensThisAppsDetails() {
		start();
		// A message with what set to 1 and the tip text as obj shows the tip dialog with that
		// text.
		activity.permissionTipsHandler.obtainMessage(1, "tip text").sendToTarget();
		AlertDialog dialog = dialog();
		assertEquals("tip text", message(dialog));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The positive button opens this app's details screen in system settings, addressed by a
		// package: URI.
		assertEquals("package:com.dominogaplenew.poker", settings.getDataString());

		activity.permissionTipsHandler.obtainMessage(1, app.getString(R.string.get_phone_store_permission_tip)).sendToTarget();
		dialog = dialog();
		assertNotEquals("tip text", message(dialog));
		// The negative button only dismisses the dialog. No activity is started, so nextStarted
		// returns null.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(nextStarted());
	}
}
