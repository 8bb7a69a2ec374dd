/*
 * Checks the location flow from the game's call to the native nativeCheckLocationpermissions
 * result. The permission comes first, then the app-op and GPS checks with their dialogs, and
 * finally the city name from the best fix. Dialogs are answered with real button clicks. Results
 * arrive through the activity's permission and activity-result callbacks.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.provider.Settings;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Location permission, GPS state and city name. */
public class LocationTest extends AppTestBase {
	private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

	private LocationManager locationManager() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void permissionThenGpsState() {
		start();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With no location permission held, checkLocationPermission asks for ACCESS_FINE_LOCATION
		// under request code 4.
		activity.checkLocationPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(4, request.requestCode);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
		// A denial sends 0, and a grant with GPS on sends 1. Idling after each answer runs any
		// posted report before the next step.
		activity.onRequestPermissionsResult(4, FINE, new int[] {PackageManager.PERMISSION_DENIED});
		idle();
		activity.onRequestPermissionsResult(4, FINE, new int[] {PackageManager.PERMISSION_GRANTED});
		idle();
		assertEquals("[nativeCheckLocationpermissions 0, nativeCheckLocationpermissions 1]", nativeLog().toString());
	}

	@Test
	public void gpsOffShowsTheGpsDialog() {
		start();
		grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		activity.checkLocationPermission();
		// With the permission held but GPS off, the GPS dialog appears. Its positive button starts
		// the location settings for a result under code 1005.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1005, settings.requestCode);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The settings screen's result code does not matter. On return the GPS state is read
		// again, and because GPS is now on, 1 is sent even with RESULT_CANCELED.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("[nativeCheckLocationpermissions 1]", nativeLog().toString());

		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// checkGpsState can also be called directly. Declining its dialog sends 0 as the second
		// native line.
		activity.checkGpsState();
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("nativeCheckLocationpermissions 0", nativeLog().get(1));
	}

	@Test
	public void ignoredAppOpShowsTheLocationDialog() {
		start();
		grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// With both permissions held but the fine-location app op ignored, the location dialog
		// appears. Declining sends 0, and accepting opens settings under code 1005, the same as
		// the GPS dialog.
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_FINE_LOCATION,
				Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
		activity.checkLocationPermission();
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[nativeCheckLocationpermissions 0]", nativeLog().toString());
		activity.checkLocationPermission();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1005, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void cityNameOfTheBestFix() {
		start();
		// Without permission the name is the string "NULL". With permission but no fix yet, it is
		// still "NULL".
		assertEquals("NULL", activity.updateWithNewLocation());
		grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		assertEquals("NULL", activity.updateWithNewLocation());
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf(locationManager()).setProviderEnabled(provider, true);
			Location fix = new Location(provider);
			// GPS reports -6.9 with an accuracy of 5 m, and the network reports -6.2 with 50 m.
			// The geocoder is asked about -6.9, so the more accurate fix wins.
			fix.setLatitude(provider.equals(LocationManager.GPS_PROVIDER) ? -6.9 : -6.2);
			fix.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 50);
			shadowOf(locationManager()).simulateLocation(fix);
		}
		Address address = new Address(Locale.ROOT);
		address.setAdminArea("Jawa Barat");
		address.setLocality("Bandung");
		GeocoderShadow.addresses = Collections.singletonList(address);
		// The name is the admin area and the locality joined by "|", and the same value is kept in
		// the static mcityName.
		assertEquals("Jawa Barat|Bandung", activity.updateWithNewLocation());
		assertEquals(-6.9, GeocoderShadow.latitude, 0);
		assertEquals("Jawa Barat|Bandung", DominoGapleAppActivity.mcityName);
	}
}
