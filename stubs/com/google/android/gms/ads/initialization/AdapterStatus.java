/*
 * A class here, unlike Google's interface, which also reports latency.
 */
package com.google.android.gms.ads.initialization;

/** Stand-in for one ad adapter's initialisation state. */
public class AdapterStatus {
	public enum State { NOT_READY, READY }

	private final State mState;
	private final String mDescription;

	public AdapterStatus(State state, String description) {
		mState = state;
		mDescription = description;
	}

	public State getInitializationState() {
		return mState;
	}

	public String getDescription() {
		return mDescription;
	}
}
