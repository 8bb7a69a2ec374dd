package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Stand-in for the ad service's initialisation result: the state of each adapter. */
public class InitializationStatus {
	private final Map<String, AdapterStatus> mAdapterStatusMap;

	public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
		mAdapterStatusMap = adapterStatusMap;
	}

	public Map<String, AdapterStatus> getAdapterStatusMap() {
		return mAdapterStatusMap;
	}
}
