/*
 * Runs one image pick per launch. onCreate reads the requested type and opens the system picker.
 * onActivityResult then copies the chosen content into a new file, sets the result and finishes.
 * Both branches carry the type, so the caller can match each answer to its request.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.topfun.tool.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player pick an image with the system picker and copies it into the app's files dir.
 * The result always carries the "type" extra; on success also "imageUrl", the copy's path.
 */
public class AlbumActivity extends Activity {
	private static final String TAG = "AlbumActivity";
	private static final int PICK_IMAGE = 1;
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra("type", 0);
		// The picker opens only on a first creation. A recreated activity is still waiting for the
		// answer from the earlier picker, and opening another would stack a second one.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent result = new Intent();
		result.putExtra("type", mType);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The millisecond stamp gives each pick its own file, so an earlier copy is not
			// overwritten. The name ends in .jpg whatever type was picked.
			File file = new File(getFilesDir(), "album_" + System.currentTimeMillis() + ".jpg");
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				result.putExtra("imageUrl", file.getAbsolutePath());
				setResult(RESULT_OK, result);
			} catch (Exception e) {
				// Any failure, including content that cannot be opened, answers RESULT_CANCELED
				// with only the type, the same as a dismissed picker.
				LogUtils.LogE(TAG, "copy picked image failed: " + e.toString());
				setResult(RESULT_CANCELED, result);
			}
		} else {
			setResult(RESULT_CANCELED, result);
		}
		finish();
	}
}
