/*
 * Persists launcher state in a SQLite database: one applications row per activity holding its
 * location, folder, icon, title, cache versions and dead flag, plus folders, shortcuts, appTypes
 * and a preferences table that holds a logo. A single shared instance opens the database through
 * LauncherDbHelper and purges rows flagged dead on each open, so markPackageRemoved takes effect
 * at the next open unless restoreApp clears the flag first. Most methods read or write directly on
 * the calling thread. Cached app icons and folder previews instead go through the TaskQueue as
 * PendingIconUpdate and PendingFolderContentUpdate tasks, each dispatched with an event tuple that
 * the matching task's accept recognises. A negative cache version marks an icon or title that the
 * clear methods leave alone, while versions of 0 or more are wiped by them.
 */
package com.elbelix.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Vector;

import iandroid.functional.HexFunction;
import iandroid.functional.Pair;
import iandroid.functional.TriConsumer;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;
import net.norteza.ilauncher.pages.PageContainer;

public class IconDatabase {

	/**
	 * Package-visible so PendingIconUpdate and PendingFolderContentUpdate can write through it
	 * when their tasks run.
	 */
	SQLiteDatabase db;
	/**
	 * Holds deferred cache writes; see cacheAppIcon and setFolderCachedContent.
	 */
	private TaskQueue taskQueue;
	private LauncherDbHelper dbHelper;
	private Context context;
	/**
	 * The one shared instance, replaced by getInstance when the application context changes.
	 */
	private static IconDatabase instance;

	private IconDatabase(Context context) {
		this(context, null);
	}

	private IconDatabase(Context context, TaskQueue taskQueue) {
		this.context = context;
		this.taskQueue = new TaskQueue();
		dbHelper = new LauncherDbHelper(context.getApplicationContext());
		// Opening writable here is what runs LauncherDbHelper.onCreate or onUpgrade on first use,
		// which is how isDatabaseCreated learns that a fresh database was made.
		db = dbHelper.getWritableDatabase();
		// Purges apps flagged by markPackageRemoved since the previous open; rows revived with
		// restoreApp in between survive.
		db.delete("applications", "dead<>0", null);
	}

	public static IconDatabase getInstance(Context context) {

		// Normalised to the application context, so the identity check below compares like with
		// like and the cached instance keeps no activity context.
		context = context.getApplicationContext();

		// A different application context gets a fresh instance, with its own helper and queue.
		if (instance == null)
			instance = new IconDatabase(context);
		else if (instance.context != context)
			instance = new IconDatabase(context);

		return instance;
	}

	public boolean isDatabaseCreated() {
		return dbHelper.isCreated();
	}

	/**
	 * Usual order: beginTransaction, the writes, setTransactionSuccessful, then endTransaction in
	 * a finally; ending without the success call rolls the writes back.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	/**
	 * True only when a row exists for the activity and its location is negative; an app with no
	 * row at all counts as placed.
	 */
	public boolean isAppUnplaced(String packageName, String activityName) {
		Cursor cursor = db.query("applications", new String[] { "package" }, "package = ? and activity = ? and location < 0", new String[] { packageName, activityName }, null, null, null);

		if (cursor != null) {
			try {
				return cursor.moveToNext();
			} finally {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Asks the package manager for every launcher activity and keeps only those isAppUnplaced
	 * reports, so activities with no applications row are left out.
	 */
	public Vector loadLauncherApps(LauncherActivity activity, boolean loadIcon) {
		Vector v = new Vector();
		PackageManager pm = activity.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);

		for (int i = 0; i < apps.size(); i++) {
			ResolveInfo info = apps.get(i);

			if (isAppUnplaced(info.activityInfo.applicationInfo.packageName, info.activityInfo.name))
				v.add(activity.createAppItem(info, pm, loadIcon));
		}

		return v;
	}

	/**
	 * True when a stored icon has a negative cache version, the state setAppIcon leaves behind; an
	 * icon cached with a version of 0 or more does not match.
	 */
	public boolean hasStaleIcon(String packageName, String activityName) {
		Cursor cursor = db.query("applications", new String[] { "location" }, "package=? and activity=? and icon is not null and iconCachedVersion < 0", new String[] { packageName,
				activityName }, null, null, null);

		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Any row for this activity in appTypes counts, whatever its type.
	 */
	public boolean hasAppType(String packageName, String activityName) {

		Cursor cursor = db.query("appTypes", new String[] { "type" }, "package=? and activity=?", new String[] { packageName, activityName }, null, null, null);

		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * On a row with a non-null icon, fills pair.first with the decoded bitmap and pair.second with
	 * its cache version and returns true; with no row or a null icon it returns false and leaves
	 * pair untouched.
	 */
	public boolean loadAppIcon(String packageName, String activityName, Pair pair) {
		Cursor cursor = db.query("applications", new String[] { "icon", "iconCachedVersion" }, "package = ? and activity = ?", new String[] { packageName, activityName }, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					byte[] iconblob = cursor.getBlob(0);
					int version = cursor.getInt(1);

					if (iconblob != null) {
						pair.first = BitmapUtils.decodeBitmap(iconblob);
						pair.second = version;
						return true;
					} else
						return false;
				} else
					return false;
			} finally {
				cursor.close();
			}
		}

		return false;
	}

	public void deleteAppType(String packageName, String activityName) {
		db.delete("appTypes", "package=? and activity=?", new String[] { packageName, activityName });
	}

	/**
	 * Removes the single mapping stored under the type's name, since type is the appTypes primary
	 * key; an int that ActivityResolver cannot name does nothing.
	 */
	public void deleteAppTypesOfType(int app) {
		String appName = ActivityResolver.getAppName(app);

		if (appName != null)
			db.delete("appTypes", "type=?", new String[] { appName });
	}

	public void setAppIcon(String packageName, String activityName, Bitmap icon) {

		// This (0, package, activity) tuple is the one a queued PendingIconUpdate for the same
		// activity accepts, dispatched before the direct write below.
		taskQueue.dispatchEvent(0, packageName, activityName);

		byte[] iconBytes = null;

		if (icon != null)
			iconBytes = BitmapUtils.toPngBytes(icon);

		ContentValues values = new ContentValues();

		if (iconBytes == null)
			values.putNull("icon");
		else
			values.put("icon", iconBytes);

		// A value of -1 keeps this icon out of clearAppIcons and markPackageRemoved, which touch
		// only versions of 0 or more, and makes hasStaleIcon true while an icon is stored.
		values.put("iconCachedVersion", -1);

		// Updates only, so an activity without a row gets nothing.
		db.update("applications", values, "package=? and activity=?", new String[] { packageName, activityName });
	}

	/**
	 * Deferred write: the bitmap is held only through a SoftReference, so if it is collected
	 * before the task runs, nothing is stored.
	 */
	public void cacheAppIcon(String packageName, String activityName, Bitmap icon, int version) {
		taskQueue.dispatchEvent(0, packageName, activityName);
		SoftReference iconRef = new SoftReference(icon);
		taskQueue.addTask(new PendingIconUpdate(this, iconRef, version, packageName, activityName));
	}

	public void setShortcutIcon(long id, Bitmap icon) {

		byte[] iconBytes = BitmapUtils.toPngBytes(icon);

		ContentValues values = new ContentValues();
		values.put("icon", iconBytes);
		db.update("shortcuts", values, "id = ?", new String[] { Long.toString(id) });
	}

	public void setAppTitle(String packageName, String activityName, String title, int version) {

		ContentValues values = new ContentValues();

		if (title == null)
			values.putNull("title");
		else
			values.put("title", title);

		// Stored as given; getAppTitle returns this title only when asked for the same version, or
		// for any negative version when this one is negative too.
		values.put("titleCachedVersion", version);

		db.update("applications", values, "package = ? and activity = ?", new String[] { packageName, activityName });
	}

	public void setShortcutTitle(long id, String title) {

		ContentValues values = new ContentValues();

		values.put("title", title);
		db.update("shortcuts", values, "id = ?", new String[] { Long.toString(id) });
	}

	/**
	 * Shortcuts are looked up by id and are checked before the general app case; other items are
	 * looked up by package and class. Returns null when either name is null or no row exists.
	 */
	public ItemPosition getItemPosition(AppItem appItem) {

		Cursor cursor;

		if (appItem instanceof IntentItem) {
			IntentItem intentItem = (IntentItem) appItem;
			cursor = db.query("shortcuts", new String[] { "location", "folder" }, "id = ?", new String[] { Long.toString(intentItem.id) }, null, null, null);
		} else {
			String packageName = appItem.getPackageName();
			String activityName = appItem.getClassName();

			if (packageName == null || activityName == null)
				return null;

			cursor = db.query("applications", new String[] { "location", "folder" }, "package = ? and activity = ?", new String[] { packageName, activityName }, null, null, null);
		}

		try {
			if (cursor.moveToNext()) {
				ItemPosition itemPosition = new ItemPosition();
				itemPosition.location = cursor.getInt(0);
				itemPosition.folder = cursor.getLong(1);
				return itemPosition;
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	public String getAppTitle(String packageName, String activityName, int version) {
		if (packageName == null || activityName == null)
			return null;

		String numericCmp;

		// A negative version matches any negative stored version, so -1 finds rows left by
		// clearAppTitles; version 3 builds the clause titleCachedVersion=3 and matches only that.
		if (version < 0)
			numericCmp = "< 0";
		else
			numericCmp = "=" + version;

		Cursor cursor = db.query("applications", new String[] { "title" }, "package = ? and activity = ? and titleCachedVersion" + numericCmp, new String[] { packageName, activityName }, null, null,
				null);

		try {
			if (cursor.moveToNext()) {
				return cursor.getString(0);
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Inserts a folders row with default location -1 and no cached content, then returns a pinned
	 * PageContainer carrying the new row id, which is -1 if the insert failed, per
	 * SQLiteDatabase.insert.
	 */
	public PageContainer createFolder(WallpaperController wallpaperController, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);

		long id = db.insert("folders", null, values);
		PageContainer folder = new PageContainer(wallpaperController);
		folder.title = title;
		folder.id = id;
		folder.pinned = true;

		return folder;
	}

	/**
	 * Stores the icon as PNG at quality 100 and the intent as marshalled Parcel bytes, both
	 * required by the not-null shortcuts columns; forEachShortcut later hands those intent bytes
	 * back raw.
	 */
	public IntentItem createShortcut(String title, Bitmap icon, Intent intent) {
		ContentValues values = new ContentValues();
		values.put("title", title);

		ByteArrayOutputStream dataOutput = new ByteArrayOutputStream();

		byte[] iconBytes;

		try {
			icon.compress(Bitmap.CompressFormat.PNG, 100, dataOutput);
			iconBytes = dataOutput.toByteArray();
		} finally {
			try {
				dataOutput.close();
			} catch (Throwable t) {
			}
		}

		values.put("icon", iconBytes);

		// The Parcel comes from the pool and is recycled once its bytes are taken.
		Parcel intentParcel = Parcel.obtain();
		intent.writeToParcel(intentParcel, 0);

		values.put("intent", intentParcel.marshall());
		intentParcel.recycle();

		long id = db.insert("shortcuts", null, values);
		IntentItem shortcut = new IntentItem();
		shortcut.title = title;
		shortcut.id = id;
		shortcut.setIcon(icon);
		shortcut.intent = intent;

		return shortcut;
	}

	/**
	 * After the folder row is gone, the items that were inside it move to the top level (folder
	 * -1) at location 65535.
	 */
	public void deleteFolder(PageContainer folder) {
		db.delete("folders", "id=" + folder.id, null);

		ContentValues values = new ContentValues();
		values.put("folder", -1);
		values.put("location", 65535);

		db.update("applications", values, "folder=" + folder.id, null);
		db.update("shortcuts", values, "folder=" + folder.id, null);
	}

	/**
	 * Updates first and inserts only when no row matched, with an update count of 0 as the signal.
	 * The folder is reset to -1, so placing an app also takes it out of any folder.
	 */
	public void setAppLocation(String packageName, String activityName, int location) {
		ContentValues values = new ContentValues();
		values.put("folder", -1l);
		values.put("location", location);

		if (db.update("applications", values, "package=? and activity=?", new String[] { packageName, activityName }) == 0) {
			values.put("package", packageName);
			values.put("activity", activityName);
			db.insert("applications", null, values);
		}
	}

	/**
	 * Folders update only their location, shortcuts also leave any folder, and everything else
	 * goes through setAppLocation.
	 */
	public void setItemLocation(AppItem appItem, int location) {

		if (appItem instanceof PageContainer) {
			long folderId = ((PageContainer) appItem).id;

			ContentValues folderValues = new ContentValues();
			folderValues.put("location", Integer.valueOf(location));

			db.update("folders", folderValues, "id=" + folderId, null);
		} else if (appItem instanceof IntentItem) {

			IntentItem intentItem = (IntentItem) appItem;

			ContentValues shortcutValues = new ContentValues();
			shortcutValues.put("folder", -1);
			shortcutValues.put("location", location);

			db.update("shortcuts", shortcutValues, "id = ?", new String[] { Long.toString(intentItem.id) });
		} else {
			setAppLocation(appItem.getPackageName(), appItem.getClassName(), location);
		}
	}

	/**
	 * Flags every activity of the package as dead, to be purged on the next open, and drops its
	 * cached icons and titles with version 0 or more; icons set by setAppIcon, at -1, stay.
	 */
	public void markPackageRemoved(String packageName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("dead", 1);

		db.update("applications", values, "package = ?", new String[] { packageName });

		values.clear();
		values.putNull("icon");
		values.put("iconCachedVersion", -1);

		db.update("applications", values, "package = ? and iconCachedVersion>=0", new String[] { packageName });

		values.clear();
		values.putNull("title");
		values.put("titleCachedVersion", -1);

		db.update("applications", values, "package = ? and titleCachedVersion>=0", new String[] { packageName });
	}

	/**
	 * Clears the dead flag for one activity so the next open does not purge it.
	 */
	public void restoreApp(AppItem appItem) {
		ContentValues values = new ContentValues();
		values.put("dead", 0);

		db.update("applications", values, "package = ? and activity = ?", new String[] { appItem.getPackageName(), appItem.getClassName() });

	}

	public void deleteShortcut(long id) {
		db.delete("shortcuts", "id = ?", new String[] { Long.toString(id) });
	}

	public String getShortcutTitle(long id) {
		Cursor cursor = db.query("shortcuts", new String[] { "title" }, "id = ?", new String[] { Long.toString(id) }, null, null, null);

		try {
			if (cursor.moveToNext())
				return cursor.getString(0);
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Returns null for a missing row or a null blob, otherwise the decoded icon.
	 */
	public Bitmap getShortcutIcon(long id) {
		Cursor cursor = db.query("shortcuts", new String[] { "icon" }, "id = ?", new String[] { Long.toString(id) }, null, null, null);

		try {
			if (cursor.moveToNext()) {
				byte[] iconblob = cursor.getBlob(0);
				if (iconblob == null)
					return null;

				return BitmapUtils.decodeBitmap(iconblob);
			} else
				return null;
		} finally {
			cursor.close();
		}
	}

	public String getFolderTitle(long id) {
		Cursor cursor = db.query("folders", new String[] { "title" }, "id = ?", new String[] { Long.toString(id) }, null, null, null);

		try {
			if (cursor.moveToNext())
				return cursor.getString(0);
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Same update-then-insert as setAppLocation, but with an explicit folder id.
	 */
	public void setAppFolder(String packageName, String activityName, long folder, int location) {
		ContentValues values = new ContentValues();
		values.put("folder", folder);
		values.put("location", location);

		if (db.update("applications", values, "package=? and activity=?", new String[] { packageName, activityName }) == 0) {
			values.put("package", packageName);
			values.put("activity", activityName);
			db.insert("applications", null, values);
		}
	}

	public void setItemFolder(AppItem appItem, long id, int location) {

		if (appItem instanceof IntentItem) {
			IntentItem intentItem = (IntentItem) appItem;

			ContentValues shortcutValues = new ContentValues();
			shortcutValues.put("folder", id);
			shortcutValues.put("location", location);

			db.update("shortcuts", shortcutValues, "id = ?", new String[] { Long.toString(intentItem.id) });
		} else {
			setAppFolder(appItem.getPackageName(), appItem.getClassName(), id, location);
		}
	}

	/**
	 * Deletes every folder that no app or shortcut points at before reading, so empty folders
	 * never load. Each entry pairs a PageContainer holding the id and title with its stored
	 * location.
	 */
	public Vector loadFolders(WallpaperController controller) {
		db.execSQL("delete from " + "folders" + " where " + "(not exists (select * from applications where applications.folder=folders.id))" + "and " + "(not exists (select * from shortcuts where shortcuts.folder=folders.id))");

		Cursor cursor = db.query("folders", new String[] { "id", "title", "location" }, null, null, null, null, null);

		try {
			Vector vector = new Vector();

			while (cursor.moveToNext()) {
				long folderId = cursor.getLong(0);
				String title = cursor.getString(1);
				int location = cursor.getInt(2);

				net.norteza.ilauncher.util.Pair entry = new net.norteza.ilauncher.util.Pair();

				PageContainer folder = new PageContainer(controller);
				folder.id = folderId;
				folder.title = title;

				entry.first = folder;
				entry.second = location;

				vector.add(entry);
			}

			return vector;
		} finally {
			cursor.close();
		}
	}

	public void setFolderTitle(PageContainer folder, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		db.update("folders", values, "id = ?", new String[] { Long.toString(folder.id) });
	}

	/**
	 * Only cached titles, those at version 0 or more, are wiped; titles with a negative version
	 * stay.
	 */
	public void clearAppTitles() {
		ContentValues values = new ContentValues();
		values.putNull("title");
		values.put("titleCachedVersion", -1);
		db.update("applications", values, "titleCachedVersion >= 0", null);
	}

	/**
	 * A type int that ActivityResolver names maps that name to this activity; one it cannot name
	 * removes the activity's mapping instead.
	 */
	public void setAppType(String packageName, String activityName, int app) {

		String appName = ActivityResolver.getAppName(app);

		if (appName != null) {
			insertAppType(packageName, activityName, appName);
		} else {
			deleteAppType(packageName, activityName);
		}
	}

	public void insertAppType(String packageName, String activityName, String appTypeName) {
		// Because type is the primary key, insert or replace moves an existing type to this
		// activity rather than adding a second row.
		db.execSQL("insert or replace into appTypes(package,activity,type) values (?, ?, ?)", new Object[] { packageName, activityName, appTypeName });
	}

	public Bitmap getLogo() {

		// The logo lives as a PNG blob under the key logo in preferences.
		Cursor cursor = db.query("preferences", new String[] { "value" }, "key=?", new String[] { "logo" }, null, null, null);

		try {
			if (cursor.moveToNext())
				return BitmapUtils.decodeBitmap(cursor.getBlob(0));
		} finally {
			cursor.close();
		}

		return null;
	}

	public boolean hasLogo() {
		Cursor cursor = db.query("preferences", new String[] { "key" }, "key=?", new String[] { "logo" }, null, null, null);

		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	public void setLogo(Bitmap logo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("value", BitmapUtils.toPngBytes(logo));

		// Inserts the key row only when the update changed nothing.
		if (db.update("preferences", values, "key=?", new String[] { "logo" }) == 0) {
			values.put("key", "logo");
			db.insert("preferences", null, values);
		}
	}

	public void deleteLogo() {
		db.delete("preferences", "key=?", new String[] { "logo" });
	}

	public void setFolderCachedContent(long folderId, Bitmap content) {
		// The (1, folderId) tuple is the one a queued PendingFolderContentUpdate for this folder
		// accepts; null content later writes null.
		taskQueue.dispatchEvent(1, folderId);
		taskQueue.addTask(new PendingFolderContentUpdate(this, content, folderId));
	}

	/**
	 * Returns null when the folder has no row or no cached content, otherwise the decoded PNG.
	 */
	public Bitmap getFolderCachedContent(long folderId) {
		Cursor cursor = db.query("folders", new String[] { "cachedContent" }, "id=" + folderId, null, null, null, null);

		try {
			if (cursor.moveToNext()) {
				byte[] contentBytes = cursor.getBlob(0);

				if (contentBytes == null)
					return null;
				else
					return BitmapUtils.decodeBitmap(contentBytes);
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Static so LauncherDbHelper.onUpgrade can run it on the database being upgraded, before any
	 * IconDatabase exists.
	 */
	public static void clearAppIcons(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.putNull("icon");
		values.put("iconCachedVersion", -1);
		database.update("applications", values, "iconCachedVersion>=0", null);
	}

	public void clearAllAppIcons() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		clearAppIcons(db);
	}

	/**
	 * Clears every folder's cached content, with no condition.
	 */
	public static void clearFolderContents(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.putNull("cachedContent");
		database.update("folders", values, null, null);
	}

	public void clearAllFolderContents() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		clearFolderContents(db);
	}

	// Packs two values into one int: a in the high 16 bits, b in the low 16 bits.
	public static int packShorts(int a, int b) {
		// Example: packShorts(2, 5) = 0x00020005 = 131077; b = -1 is masked to 65535, giving
		// 0x0002FFFF; bits of a above the low 16 are shifted out.
		return (a << 16) | (b & 0xffff);
	}

	/**
	 * The unsigned shift keeps the result in 0..65535 even when bit 31 is set: packShorts(0x8000,
	 * 5) is negative, yet getHighBits returns 32768.
	 */
	public static int getHighBits(int x) {
		return x >>> 16;
	}

	public static int getLowBits(int x) {
		return x & 0xffff;
	}

	public void forEachAppType(TriConsumer callback) {
		Cursor cursor = db.query("appTypes", new String[] { "type", "package", "activity" }, null, null, null, null, null);

		if (cursor != null)
			try {
				while (cursor.moveToNext()) {
					String type = cursor.getString(0);
					String packageName = cursor.getString(1);
					String activityName = cursor.getString(2);
					// The callback gets package, activity, type, which is not the order of the
					// queried columns.
					callback.accept(packageName, activityName, type);
				}
			} finally {
				cursor.close();
			}
	}

	// Iteration stops as soon as the callback returns false.
	public void forEachApp(HexFunction callback) {
		// Passes every applications row, dead ones included, as (package, activity, folder,
		// location, title, titleCachedVersion).
		Cursor cursor = db.query("applications", new String[] { "package", "activity", "folder", "location", "title", "titleCachedVersion" }, null, null, null, null, null);

		if (cursor != null)
			try {
				while (cursor.moveToNext()) {
					String packageName = cursor.getString(0);
					String activityName = cursor.getString(1);
					long folder = cursor.getLong(2);
					int location = cursor.getInt(3);
					String title = cursor.getString(4);
					int titleCachedVersion = cursor.getInt(5);

					if (!(Boolean) callback.apply(packageName, activityName, folder, location, title, titleCachedVersion))
						break;
				}
			} finally {
				cursor.close();
			}
	}

	// Iteration stops as soon as the callback returns false.
	public void forEachShortcut(HexFunction callback) {
		// Each icon is decoded before the callback sees it; the intent stays as the marshalled
		// bytes written by createShortcut.
		Cursor cursor = db.query("shortcuts", new String[] { "folder", "icon", "id", "intent", "location", "title" }, null, null, null, null, null);

		try {
			while (cursor.moveToNext()) {
				long folder = cursor.getLong(0);
				Bitmap icon = BitmapUtils.decodeBitmap(cursor.getBlob(1));
				long id = cursor.getLong(2);
				byte[] intentBytes = cursor.getBlob(3);
				int location = cursor.getInt(4);
				String title = cursor.getString(5);

				if (!(Boolean) callback.apply(folder, icon, id, intentBytes, location, title))
					break;
			}
		} finally {
			cursor.close();
		}
	}
}
