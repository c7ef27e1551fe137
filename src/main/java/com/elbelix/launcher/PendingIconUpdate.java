/*
 * Defers writing a cached app icon and its version, queued by IconDatabase.cacheAppIcon. The
 * bitmap is reached through a SoftReference, so if it has been collected by the time run executes,
 * the row is left as it was.
 */
package com.elbelix.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class PendingIconUpdate implements ParamRunnable {

	final IconDatabase owner;
	private final SoftReference iconRef;
	private final int iconVersion;
	private final String packageName;
	private final String activityName;

	PendingIconUpdate(IconDatabase owner, SoftReference iconRef, int iconVersion, String packageName, String activityName) {
		this.owner = owner;
		this.iconRef = iconRef;
		this.iconVersion = iconVersion;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	@Override
	public void run() {
		Bitmap icon = (Bitmap) iconRef.get();

		if (icon != null) {
			byte[] iconBytes = BitmapUtils.toPngBytes(icon);
			ContentValues values = new ContentValues();
			values.put("icon", iconBytes);
			values.put("iconCachedVersion", iconVersion);

			owner.db.update("applications", values, "package=? and activity=?", new String[] { packageName, activityName });
		}
	}

	@Override
	public boolean accept(Object... args) {
		// Matches only the exact three-value event (0, package, activity) that cacheAppIcon and
		// setAppIcon dispatch.
		return args.length == 3 && args[0].equals(0) && args[1].equals(packageName) && args[2].equals(activityName);
	}

}
