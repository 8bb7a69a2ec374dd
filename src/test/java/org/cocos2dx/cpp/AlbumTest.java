/*
 * Covers the album path from the game's request to the native callback. The game starts
 * AlbumActivity, which opens the system picker, and the album's result is then fed back to the
 * game activity. Permission handling is checked both with storage granted up front and without it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dominogaplenew.poker.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The album picture. */
public class AlbumTest extends AppTestBase {
	private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** Runs AlbumActivity on the game's request, answering the system picker with resultCode and data. */
	private void pick(int resultCode, Intent data) {
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		// The game's album request uses code 1001, and the answer is later delivered back to it
		// under that same intent.
		assertEquals(1001, album.requestCode);
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		// AlbumActivity is built from the exact intent the game started, so the "type" extra
		// reaches it as it would on a device.
		AlbumActivity albumActivity = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
		Intent picker = shadowOf(albumActivity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The picker's answer goes to AlbumActivity first, which copies the content and sets its
		// own result.
		shadowOf(albumActivity).receiveResult(picker, resultCode, data);
		ShadowActivity shadowAlbum = shadowOf(albumActivity);
		// AlbumActivity's result code and intent are then passed to the game activity, which
		// completes the two-hop round trip.
		shadowOf(activity).receiveResult(album.intent, shadowAlbum.getResultCode(), shadowAlbum.getResultIntent());
	}

	@Test
	public void pickedImageReachesTheGame() throws Exception {
		start();
		byte[] image = {(byte) 0x89, 'P', 'N', 'G'};
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The resolver returns these four bytes for the content URI, so the copy can be compared
		// byte for byte.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		// The call returns 1 when storage is already granted and the album opens at once.
		// storagePermissionFirst shows that it returns 0 when a permission request has to come
		// first.
		assertEquals(1, activity.startAlbumSelection(2));
		pick(Activity.RESULT_OK, new Intent().setData(uri));
		String line = nativeLog().get(0);
		// The callback line reads "albumSelectionCallback <path> <type>". With type 2 the last two
		// characters are " 2", and the path is whatever lies between the prefix and them.
		assertEquals(" 2", line.substring(line.length() - 2));
		File copy = new File(line.substring("albumSelectionCallback ".length(), line.length() - 2));
		assertEquals(app.getFilesDir(), copy.getParentFile());
		assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void cancelledPickerGivesMinusOne() {
		start();
		activity.startAlbumSelection(3);
		pick(Activity.RESULT_CANCELED, null);
		// A cancelled pick reports -1 where the path would be, together with the type 3.
		assertEquals("[albumSelectionCallback -1 3]", nativeLog().toString());
	}

	@Test
	public void storagePermissionFirst() {
		start(launchIntent());
		// Without storage the call returns 0 and asks for WRITE_EXTERNAL_STORAGE under request
		// code 1 instead of opening the album.
		assertEquals(0, activity.startAlbumSelection(4));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(WRITE, request.requestedPermissions);
		activity.onRequestPermissionsResult(1, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.get_phone_store_permission_tip), message(dialog()));
		// The permission is granted on the shadow app before the granted result is delivered, so
		// the activity's own permission check agrees with the result.
		grant(WRITE);
		activity.onRequestPermissionsResult(1, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
		// Once storage is granted, the album opens with the type from the original call, 4.
		assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("type", 0));

		// A recreated activity in the same process shows the tip too.
		start(launchIntent());
		activity.onRequestPermissionsResult(1, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.get_phone_store_permission_tip), message(dialog()));
	}
}
