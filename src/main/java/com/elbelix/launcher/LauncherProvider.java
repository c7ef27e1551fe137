/*
 * Serves the current wallpaper as a read-only PNG file through a single content URI. Every other
 * provider operation returns null or zero. openFile first calls the application's deleteTempFile.
 * If the application then holds no temp file, it compresses the wallpaper controller's bitmap into
 * a new temp file and records that file on the application. It ends by opening a read-only
 * descriptor on the file.
 */
package com.elbelix.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LauncherProvider extends ContentProvider {
	
	
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		// Only the "wallpaper" path under this authority matches, with code 1. Any other URI makes
		// openFile throw FileNotFoundException.
		uriMatcher.addURI("com.launcher.il", "wallpaper", 1);
	}
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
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
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
	     if (uriMatcher.match(uri) == 1) {
	    	Application application = (Application) getContext().getApplicationContext();
	    	application.deleteTempFile();
	    	
	    	WallpaperController presenter = application.getPresenter();
	    	// With no controller there is no bitmap to render, so the caller gets a null
	    	// descriptor rather than an exception.
	    	if (presenter == null) {
	    		return null;
	    	}
	    	
	    	File file = application.getTempFile();
	    	if (file == null) {
	    		Bitmap bitmap = presenter.getWallpaperBitmap();
	    		try {
	    			file = File.createTempFile("iLauncherWallpaper", ".png");
	    			FileOutputStream outputStream = new FileOutputStream(file);
	    			try {
	    				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
	    			}
	    			finally {
	    				try {
	    					// A failure to close is swallowed, so a file that was written is still
	    					// recorded on the application.
	    					outputStream.close();
	    				} catch (Exception e) {
	    				}
	    			}
		    		application.setTempFile(file);
	    		} catch (Exception e) {
					return null;
				}
	    	}
	    	return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	     } else {
	    	 throw new FileNotFoundException();
	     }
	}
}
