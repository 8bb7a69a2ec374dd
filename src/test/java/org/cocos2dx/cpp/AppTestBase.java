/*
 * Shared base for the app's Robolectric tests. Before each test it resets static state and the
 * log. It also provides helpers to start the main activity, grant permissions, run the main looper
 * and read dialogs and logged lines. Tests read effects back from ShadowLog by tag, so clearing
 * the log first keeps lines from one test out of the next.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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
		// Each listed field is set back to its starting value. A missing or renamed field throws
		// NoSuchFieldException, which fails every test before it runs.
		setStatic(DominoGapleAppActivity.class, "mBIsInited", false);
		setStatic(DominoGapleAppActivity.class, "m_adjustCallbackParam", "");
		setStatic(DeviceInfoHelper.class, "m_instance", null);
		setStatic(VideoCashHelper.class, "instance", null);
		setStatic(FirebaseHelper.class, "instance", null);
		ShadowLog.clear();
		// External storage is reported as mounted, so the external paths that the device id code
		// reads and writes can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField finds private fields declared on that exact class but not inherited
		// ones. set(null, ...) works only because these fields are static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected Intent launchIntent() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts the activity with the given intent, through create, start, resume and visible. */
	protected DominoGapleAppActivity start(Intent intent) {
		// The controller is kept so that tests can later pause, resume, destroy or send new
		// intents to the same activity.
		controller = Robolectric.buildActivity(DominoGapleAppActivity.class, intent).setup();
		activity = controller.get();
		// Work the activity posts during startup runs here, before the test reads anything.
		idle();
		return activity;
	}

	/** Starts from the launcher intent with storage granted. */
	protected DominoGapleAppActivity start() {
		// Both storage permissions are granted before launch, so the activity finds them already
		// held.
		grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return start(launchIntent());
	}

	protected void grant(String... permissions) {
		shadowOf(app).grantPermissions(permissions);
	}

	protected void installPackage(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers a bare PackageInfo so that package-manager lookups for that name find a
		// package.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	protected static void idle() {
		// Runs the tasks that are due now on the main looper, including tasks those tasks post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines logged under tag. */
	protected static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		// Lines come back in the order they were logged, so tests can compare a whole list or pick
		// lines by index.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** What reached the game: the native stand-in's lines. */
	protected static List<String> nativeLog() {
		return log("GameNative");
	}

	/** Waits for background work, running the main looper meanwhile. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times with 10 ms sleeps, about 5 seconds in all, running the looper
		// between checks so posted results land. The final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected static AlertDialog dialog() {
		// Idles first so that a dialog whose show was posted is already up before it is fetched.
		// The cast expects the appcompat AlertDialog.
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		// The message text lives in the dialog's standard android.R.id.message view.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click runs whatever the button's handler posted, such as starting an
		// activity.
		idle();
	}

	protected Intent nextStarted() {
		// Each call takes the next started activity off the shadow's queue, or returns null when
		// none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
