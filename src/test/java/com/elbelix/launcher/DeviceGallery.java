package com.elbelix.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The stand-in device's gallery: the pictures a user picks are files, handed out as content URIs whose
 * MediaStore DATA column gives the file's path, as the launcher reads them.
 */
public class DeviceGallery extends ContentProvider {

	static final String AUTHORITY = "gallery";

	/** The URI the gallery hands out for a file; the gallery is registered with the running application. */
	public static Uri uriOf(File file) {
		// The provider is registered on each call, so a test only needs to call uriOf.
		Robolectric.setupContentProvider(DeviceGallery.class, AUTHORITY);
		return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
	}

	/** A picture of one colour, as a PNG file. */
	public static File png(int color, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { uri.getPath() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as PNG, matching what png writes.
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
