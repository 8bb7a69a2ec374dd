/*
 * Starts the game activity from its launcher intent and checks what onCreate sets up: the battery
 * report to native code, the GL surface and logo, window flags, the Facebook like view, Adjust,
 * and the ad and link helpers. It then starts a second instance. That instance keeps the window
 * set-up but adds no logo and does not call Adjust.onCreate again.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dominogaplenew.poker.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The game's start. Also the README's start command: it prints the app's log. */
public class StartGameTest extends AppTestBase {
	/**
	 * The full set of immersive flags the activity must put on its decor view.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

	@Test
	public void launcherIntentStartsTheGame() {
		// Sends the app's log to standard output, so running this test prints it.
		ShadowLog.stream = System.out;
		ComponentName launcher = launchIntent().getComponent();
		assertEquals(DominoGapleAppActivity.class.getName(), launcher.getClassName());
		// The device's battery state, which Android keeps as a sticky broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		start();
		// A level of 80 at scale 100 reaches native code as 80, once, at start.
		assertEquals("[nativeOnBatteryChanged 80]", nativeLog().toString());

		assertTrue(log("Cocos2dxActivity").contains("loaded native library cocos2dcpp"));
		// The game layout is the first child of the content view; the GL surface is at index 0 and
		// the logo at index 1.
		FrameLayout game = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), game.getChildAt(0));
		assertEquals("[setEGLConfigChooser 5/6/5/0 depth 16 stencil 8]", log("Cocos2dxGLSurfaceView").toString());
		ImageView logo = (ImageView) game.getChildAt(1);
		assertEquals(R.drawable.topofun, shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility());
		assertNotNull(activity.m_fbLikeView);
		assertEquals("onCreate __ADJUST_APP_TOKEN__ production", log("Adjust").get(0));
		assertEquals("", activity.getAdjustCallbackParam());
		assertTrue(DeviceInfoHelper.getInstance().isRequestPermissionFinished());
		assertTrue(log("FirebaseDynamicLinks").contains("getDynamicLink null -> null"));
		assertSame(activity, VideoCashHelper.getInstance().mContent);
		assertTrue(log("MobileAds").contains("initialize"));

		// Clears the log so the lines checked below come only from the second activity.
		ShadowLog.clear();
		DominoGapleAppActivity second = Robolectric.buildActivity(DominoGapleAppActivity.class, launchIntent()).setup().get();
		assertTrue((second.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(IMMERSIVE, second.getWindow().getDecorView().getSystemUiVisibility());
		// The second instance's game layout holds only the surface: no logo is added.
		assertEquals(1, ((FrameLayout) ((FrameLayout) second.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
		// Adjust.onCreate is not called again for the second instance.
		assertFalse(log("Adjust").contains("onCreate __ADJUST_APP_TOKEN__ production"));
	}
}
