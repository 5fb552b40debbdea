/*
 * Acts as a content provider that answers every query with the absolute paths of the files in
 * DCIM/Camera. The folder is listed at query time, so photos saved later show up. shoot writes a
 * small one-colour JPEG there, and onCreate seeds two such photos when the folder is absent.
 * Inserts, deletes and updates through the provider change nothing.
 */
package com.sybemex.snailCommune;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The device's media store (authority "media") as the host gives it: the pictures in DCIM/Camera, newest first.
 * A device that has none starts with two photos taken before.
 */
public class DeviceAlbum extends ContentProvider {

	public static File camera() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	/** takes a photo of one colour into DCIM/Camera */
	public static File shoot(String name, int color) throws IOException {
		camera().mkdirs();
		File file = new File(camera(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		try {
			// An existing but empty Camera folder is not seeded.
			if (!camera().isDirectory()) {
				// Dated a minute back so the newest-first sort lists IMG_0002 before IMG_0001.
				shoot("IMG_0001.jpg", Color.BLUE).setLastModified(System.currentTimeMillis() - 60000);
				shoot("IMG_0002.jpg", Color.GREEN);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// One DATA column; the projection, selection and sort order passed in are ignored.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		File[] files = camera().listFiles();
		// listFiles gives null when the folder is missing, which leaves the cursor empty.
		if (files != null) {
			// Descending last-modified time, so the newest file comes first.
			Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
			for (File f : files) {
				cursor.addRow(new Object[] { f.getAbsolutePath() });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
