/*
 * Keeps the server config tag in a private static field that only the getter reads, so it keeps
 * its initial value.
 */
package org.cocos2dx.cpp;

/**
 * Settings that the game and the Java side share.
 */
public class AppJNIHelper {
	/**
	 * 0 for the live server; 1 for the test setup, which turns on the ad test devices and the
	 * mediation test suite.
	 */
	private static int sServerConfigTag = 0;

	public static int getServerConfigTag() {
		return sServerConfigTag;
	}
}
