/*
 * Drives VideoCashHelper's rewarded video through load, play and failure, reading the results it
 * sends to native code. Each setUserCallbackFlag(true) lets one result reach native code. isLoaded
 * goes from 0 while loading to 1 once loaded, and to -1 after a play or a failure. loadNextAd
 * preloads only on Wi-Fi.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rewarded video. */
public class VideoCashTest extends AppTestBase {
	private VideoCashHelper video;

	/**
	 * Registers the unit id under key 1 on the helper's single instance.
	 */
	private VideoCashHelper startVideo(String unitId) {
		start();
		video = VideoCashHelper.getInstance();
		video.setAdUnitId(1, unitId);
		return video;
	}

	/**
	 * Counts the loadAd calls logged by the rewarded ad.
	 */
	private long loads() {
		return log("RewardedVideoAd").stream().filter(line -> line.startsWith("loadAd")).count();
	}

	/**
	 * Sets the active network to a connected one of the given type.
	 */
	private void network(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void loadThenPlayEarnsTheReward() {
		startVideo("ca-app-pub-unit");
		video.setUserCallbackFlag(true);
		video.loadRewardAd();
		// Loading completes only when the looper idles, so isLoaded is 0 here and 1 after.
		assertEquals(0, video.isLoaded());
		idle();
		assertEquals(1, video.isLoaded());
		video.setUserCallbackFlag(true);
		video.playVideo();
		idle();
		// Playing sends three native results in this order, and it leaves the ad unloaded.
		assertEquals("[nativeVideoPlayResp 5, nativeVideAwardResp 2, nativeVideoPlayResp 1]", nativeLog().toString());
		assertEquals(-1, video.isLoaded());
	}

	@Test
	public void oneResultPerCallbackFlag() {
		startVideo("ca-app-pub-unit");
		video.setUserCallbackFlag(true);
		video.loadRewardAd();
		// A second load while one is pending does not call loadAd again, and neither does a load
		// once the ad is loaded.
		video.loadRewardAd();
		idle();
		assertEquals(1, loads());
		video.loadRewardAd();
		idle();
		assertEquals(1, loads());
		// Only one result is sent, because the flag was set once; setting it again lets the next
		// load report once more.
		assertEquals("[nativeVideoPlayResp 5]", nativeLog().toString());
		video.setUserCallbackFlag(true);
		video.loadRewardAd();
		idle();
		assertEquals("[nativeVideoPlayResp 5, nativeVideoPlayResp 5]", nativeLog().toString());
	}

	@Test
	public void failuresReportLoadingFail() {
		// An empty unit id makes loading fail, and so does playing without an ad.
		startVideo("");
		video.setUserCallbackFlag(true);
		video.loadRewardAd();
		idle();
		assertEquals(-1, video.isLoaded());
		video.setUserCallbackFlag(true);
		video.playVideo();
		idle();
		// After destroy, even a valid unit id fails to load, so each flagged call reports the same
		// failure.
		video.destroy();
		video.setAdUnitId(1, "ca-app-pub-unit");
		video.setUserCallbackFlag(true);
		video.loadRewardAd();
		idle();
		assertEquals("[nativeVideoPlayResp 6, nativeVideoPlayResp 6, nativeVideoPlayResp 6]", nativeLog().toString());
	}

	@Test
	public void nextAdLoadsOnlyOnWifi() {
		startVideo("ca-app-pub-unit");
		network(ConnectivityManager.TYPE_MOBILE);
		// On mobile data nothing loads; on Wi-Fi one load starts, and a repeat while it is pending
		// starts none.
		video.loadNextAd();
		assertEquals(0, loads());
		network(ConnectivityManager.TYPE_WIFI);
		video.loadNextAd();
		assertEquals(1, loads());
		video.loadNextAd();
		assertEquals(1, loads());
	}

	@Test
	public void testSuiteOnlyWithServerTagOne() throws Exception {
		startVideo("ca-app-pub-unit");
		video.openSuitTestVideo();
		assertTrue(log("MediationTestSuite").isEmpty());
		// The suite opens only when this static flag is on; the finally block puts it back to the
		// value it takes when the server config tag is 1.
		setStatic(VideoCashHelper.class, "TEST_DEVICES_ENABLE", true);
		try {
			video.openSuitTestVideo();
		} finally {
			setStatic(VideoCashHelper.class, "TEST_DEVICES_ENABLE", AppJNIHelper.getServerConfigTag() == 1);
		}
		// Nine lines are logged, eight of them before the launch line.
		assertEquals(9, log("MediationTestSuite").size());
		assertEquals("launch", log("MediationTestSuite").get(8));
	}
}
