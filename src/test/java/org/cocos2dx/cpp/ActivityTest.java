/*
 * Drives the launched game activity through Robolectric and checks what each feature does to
 * views, audio, network state and the logs. Each test starts the activity through AppTestBase and
 * calls one feature directly. It then compares view state, system service state or logged lines
 * with the expected values. Native calls are observed only as lines in the native log, so every
 * check reads results back rather than calling into the game.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The activity's logo, lifecycle, volume keys, battery, like button, emulator check and network. */
public class ActivityTest extends AppTestBase {
	/**
	 * The first child of the content frame is the game layout. The logo and the like button are
	 * added as children of that layout.
	 */
	private FrameLayout game() {
		return (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void logoFadesOutAndLeaves() throws Exception {
		start();
		// Right after start the logo sits at index 1, so the game layout holds two children until
		// the fade ends.
		ImageView logo = (ImageView) game().getChildAt(1);
		activity.onCloseLogoActivity();
		// The fade runs outside the test's flow, so the test polls until the logo is removed and
		// one child remains.
		await(() -> game().getChildCount() == 1);
		for (String alpha : log("updatelogoAlpha")) {
			// Every logged alpha a must satisfy (255 - a) % 8 * a == 0: either a is 0, or a is 255
			// minus a multiple of 8. For example 247 gives 8 % 8 = 0, and 0 gives 0, while 250
			// gives 5 * 250 and fails. So the fade steps down by 8 and ends at 0.
			assertEquals(0, (255 - Integer.parseInt(alpha)) % 8 * Integer.parseInt(alpha));
		}
		assertEquals(0, logo.getImageAlpha());
		assertNull(logo.getParent());
	}

	@Test
	public void lifecycleReachesPluginsAdjustAndVideo() {
		start();
		controller.pause();
		// Only the last PluginWrapper line is compared, so lines logged during start do not
		// matter; pause just has to be the most recent call.
		assertEquals("[onPause]", log("PluginWrapper").subList(log("PluginWrapper").size() - 1, log("PluginWrapper").size()).toString());
		assertTrue(log("LocalNotification").contains("onPause false"));
		assertTrue(log("Adjust").contains("onPause"));
		assertTrue(log("RewardedVideoAd").contains("pause"));
		controller.resume();
		// Two onResume lines are expected: one from the resume inside start and one from this
		// resume. The video ad's resume count works the same way.
		assertEquals(2, log("FacebookWrapper").stream().filter("onResume"::equals).count());
		assertEquals(2, log("RewardedVideoAd").stream().filter("resume"::equals).count());
		// Clearing the UI flags and then giving the window focus checks that gaining focus hides
		// the navigation bar again.
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		// Pause, stop and destroy are run in order so the lifecycle reaches the ad's destroy.
		controller.pause().stop().destroy();
		assertTrue(log("RewardedVideoAd").contains("destroy"));
	}

	@Test
	public void volumeKeysStepTheMusicStream() {
		start();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 5, so one step up reads 6 and two steps down read 4. This shows
		// that each key press moves the music stream by exactly one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Keys other than volume are not consumed, so onKeyDown returns false for them.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void batteryLevelReachesTheGameWhenItChanges() {
		start();
		// With a scale of 200, the levels 50, 50 and 200 are 25, 25 and 100 percent. The repeated
		// 25 is not sent again, so the game sees only two changes.
		for (int level : new int[] {50, 50, 200}) {
			app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200));
			idle();
		}
		assertEquals("[nativeOnBatteryChanged 25, nativeOnBatteryChanged 100]", nativeLog().toString());
	}

	@Test
	public void likeButtonIsAddedMovedColouredAndRemoved() {
		start();
		activity.createFbLikeBtn("page-1");
		assertSame(game(), activity.m_fbLikeView.getParent());
		// A newly created button hangs under the game layout with a top padding of -400 until a
		// position is set.
		assertEquals(-400, activity.m_fbLikeView.getPaddingTop());
		activity.createFbLikeBtn("page-1");
		// A second create tries to add the same view again. The IllegalStateException is logged
		// under showFBLikeButton rather than thrown, and the first button stays in place.
		assertTrue(log("showFBLikeButton").get(0).startsWith(" Exception : java.lang.IllegalStateException"));
		activity.setFbLikeBtnVisible(false);
		assertEquals(View.INVISIBLE, activity.m_fbLikeView.getVisibility());
		activity.setFbLikeBtnVisible(true);
		assertEquals(View.VISIBLE, activity.m_fbLikeView.getVisibility());
		// The y value becomes the top padding and the view is centred horizontally. The x of 10
		// shows in neither of the checked values.
		activity.setFbLikeBtnPosition(10, 120);
		assertEquals(120, activity.m_fbLikeView.getPaddingTop());
		assertEquals(Gravity.CENTER_HORIZONTAL, activity.m_fbLikeView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		activity.setNativeForegroundColor(Color.RED);
		assertEquals(Color.RED, activity.m_fbLikeView.getCurrentTextColor());
		activity.removeFbLikeBtn();
		assertNull(activity.m_fbLikeView.getParent());
	}

	@Test
	public void emulatorCheckReadsTheBuildProperties() {
		// An activity that is built but never created answers -1. After start, the default
		// Robolectric fingerprint gives -100 and an emulator-style fingerprint gives 100.
		assertEquals(-1, Robolectric.buildActivity(DominoGapleAppActivity.class).get().checkIsEmulator());
		start();
		assertEquals(-100, activity.checkIsEmulator());
		// Idling runs main-looper work, so each check's report is in the native log before it is
		// read. The report ends in 0 for the first fingerprint and 1 for the second.
		idle();
		ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
		assertEquals(100, activity.checkIsEmulator());
		idle();
		assertTrue(nativeLog().get(0).startsWith("ShowCheckEmulatorResult FINGERPRINT=robolectric"));
		assertTrue(nativeLog().get(0).endsWith(" 0"));
		assertTrue(nativeLog().get(1).startsWith("ShowCheckEmulatorResult FINGERPRINT=generic/sdk_gphone_x86"));
		assertTrue(nativeLog().get(1).endsWith(" 1"));
	}

	@Test
	public void networkTypeAndReachability() {
		start();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetWorkHelper helper = NetWorkHelper.getInstance();
		// No active network gives -1 and unreachable. Wi-Fi gives 99, and mobile gives its
		// subtype, here LTE. A disconnected network gives 0 and unreachable even though a network
		// object is present.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, helper.getNetworkType());
		assertFalse(helper.isNetworkReachable());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(99, helper.getNetworkType());
		assertTrue(helper.isNetworkReachable());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals(TelephonyManager.NETWORK_TYPE_LTE, helper.getNetworkType());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, false, NetworkInfo.State.DISCONNECTED));
		assertEquals(0, helper.getNetworkType());
		assertFalse(helper.isNetworkReachable());
	}
}
