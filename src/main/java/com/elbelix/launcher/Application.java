/*
 * Process-wide application object holding static flags and the app context, weak references to the
 * launcher activity and the presenter, a temporary file, and a table that hands objects between
 * components by integer key. getInstance returns null until onCreate has stored the context.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.lang.ref.WeakReference;

public class Application extends android.app.Application {
	public static Context appContext;
	public static boolean useBlur = false;
	/**
	 * True on API level 11 and above.
	 */
	public static boolean supportsViewAlpha = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	private SparseArray pendingObjects;
	/**
	 * Weak references do not keep the activity or presenter alive; the getters return null when
	 * unset or collected.
	 */
	public WeakReference launcherRef;
	private WeakReference presenterRef;
	private File tempFile;

	public Application() {
		pendingObjects = new SparseArray();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}

	public LauncherActivity getLauncher() {
		return launcherRef == null ? null : (LauncherActivity)launcherRef.get();
	}

	public WallpaperController getPresenter() {
		return presenterRef == null ? null : (WallpaperController)presenterRef.get();
	}

	public void setPresenter(WallpaperController wallpaperController) {
		presenterRef = new WeakReference(wallpaperController);
	}

	public static Application getInstance() {
		return appContext == null ? null : (Application)appContext;
	}

	public void setTempFile(File file) {
		tempFile = file;
	}

	/**
	 * The result of delete is ignored; the reference is cleared either way.
	 */
	public void deleteTempFile() {
		if(tempFile != null) {
			tempFile.delete();
			tempFile = null;
		}
	}

	public File getTempFile() {
		return tempFile;
	}

	/**
	 * Picks a random key in [0, Integer.MAX_VALUE) and retries until the slot is empty, so an
	 * existing entry is never overwritten. Keys are never negative, which IconChangerActivity
	 * relies on when it treats a negative key as none.
	 */
	public int addPendingObject(Object obj) {
		for(;;) {
			int key = (int) (Math.random() * Integer.MAX_VALUE);
			if (pendingObjects.get(key) == null) {
				pendingObjects.put(key, obj);
				return key;
			}
		}
	}

	/**
	 * The entry is removed, so each object can be taken only once; an unknown key returns null.
	 */
	public Object takePendingObject(int index) {
		Object obj = pendingObjects.get(index);
		pendingObjects.remove(index);
		return obj;
	}
}
