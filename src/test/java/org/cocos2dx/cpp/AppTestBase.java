package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, from the manifest's launcher intent, in a fresh process state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected ActivityController<DominoGapleAppActivity> controller;
	protected DominoGapleAppActivity activity;

	/** Robolectric keeps the app's static fields between tests: reset them as a new process would. */
	@Before
	public void newProcess() throws Exception {
		setStatic(DominoGapleAppActivity.class, "mBIsInited", false);
		setStatic(DominoGapleAppActivity.class, "m_adjustCallbackParam", "");
		setStatic(DeviceInfoHelper.class, "m_instance", null);
		setStatic(VideoCashHelper.class, "instance", null);
		setStatic(FirebaseHelper.class, "instance", null);
		ShadowLog.clear();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected Intent launchIntent() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Grants storage, then starts the launcher activity with the given intent. */
	protected DominoGapleAppActivity start(Intent intent) {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		controller = Robolectric.buildActivity(DominoGapleAppActivity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected DominoGapleAppActivity start() {
		return start(launchIntent());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines logged under tag, the native stand-in's under "GameNative". */
	protected static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Waits for a background thread to log line under tag, running the main looper meanwhile. */
	protected static void awaitLog(String tag, String line) throws InterruptedException {
		for (int i = 0; i < 500 && !log(tag).contains(line); i++) {
			Thread.sleep(10);
			idle();
		}
		org.junit.Assert.assertTrue(tag + " " + log(tag), log(tag).contains(line));
	}
}
