/*
 * Stands in for the Downloads media provider so code that writes to shared storage can run in
 * tests. insert gives each display name a new id, starting at 1 and never reused. query and delete
 * pick entries whose name appears in single quotes inside the selection text. openFile then maps
 * that id to a file in the app's cache directory, so a caller must insert before it opens, and
 * must open the same id that insert returned.
 */
package org.cocos2dx.cpp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The device's media provider, which Robolectric lacks: Downloads entries by display name, kept in files. */
public class MediaStoreProvider extends ContentProvider {
	/**
	 * Ids map to display names; insertion order is kept, so query returns matching rows in the
	 * order they were inserted.
	 */
	private final Map<Long, String> mNames = new LinkedHashMap<>();
	private long mNextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns._ID});
		for (Map.Entry<Long, String> entry : mNames.entrySet()) {
			// Selection args are ignored: the name must appear quoted in the selection itself, so
			// "_display_name='a.png'" matches a.png.
			if (selection.contains("'" + entry.getValue() + "'")) {
				cursor.addRow(new Object[] {entry.getValue(), entry.getKey()});
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mNames.put(mNextId, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		// Appends the id before incrementing it, so the first insert on a Downloads URI returns
		// that URI ending in /1, and the next gets 2.
		return ContentUris.withAppendedId(uri, mNextId++);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int before = mNames.size();
		// Every entry with a matching name is removed, duplicates included, and the count removed
		// is returned.
		mNames.values().removeIf(name -> selection.contains("'" + name + "'"));
		return before - mNames.size();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Id 3 maps to cacheDir/media-3; mode "w" creates the file, while opening an id with no
		// file for reading throws FileNotFoundException.
		File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
}
