/*
 * Replaces Geocoder.getFromLocation with a lookup that records the latitude it was asked for and
 * answers with a shared list the test sets. Both fields are static, so they keep their values
 * between tests unless a test sets them.
 */
package org.cocos2dx.cpp;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder: Robolectric's own takes results per instance, which the app creates itself. */
@Implements(Geocoder.class)
public class GeocoderShadow {
	static List<Address> addresses = new ArrayList<>();
	static double latitude;

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		GeocoderShadow.latitude = latitude;
		// maxResults is ignored, and the whole list is returned.
		return addresses;
	}
}
