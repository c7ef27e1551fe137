/*
 * Exercises the launcher's icon database against a Robolectric application: places packed as two
 * shorts, folders, one app per type, shortcuts, and cached versus user titles. Each test writes
 * through the database's setters and reads the rows back either with getters or with the forEach
 * callbacks. The callbacks hand over plain objects, so the tests cast each argument to the type
 * they expect.
 */
package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.util.Pair;

@RunWith(RobolectricTestRunner.class)
public class IconDatabaseTest {

	/**
	 * Taken from getInstance with the running application; the row count checked at the end of the
	 * first test assumes the table holds only what that test wrote.
	 */
	private final IconDatabase db = IconDatabase.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * Only the component is set, which is all the database calls below use to find an app's row.
	 */
	private static AppItem app(String packageName, String className) {
		AppItem item = new AppItem();
		item.setComponent(packageName, className);
		return item;
	}

	// package/activity -> {folder, location}, as read back by forEachApp
	private Map<String, long[]> readApps() {
		// Keyed "package/activity"; the folder arrives as a Long and the location as an Integer,
		// both widened into one long array.
		final Map<String, long[]> apps = new HashMap<String, long[]>();
		db.forEachApp((pkg, act, folder, location, title, titleVersion) -> {
			apps.put(pkg + "/" + act, new long[] { (Long) folder, (Integer) location });
			// Returning true keeps the walk going; the first test needs all three rows read.
			return true;
		});
		return apps;
	}

	@Test
	public void storesItemPlacesAsPageAndSlot() {
		// packShorts(2, 5) puts 2 in the high bits and 5 in the low bits, as getHighBits and
		// getLowBits read them back below.
		db.setAppLocation("com.a", "com.a.Main", IconDatabase.packShorts(2, 5));
		db.setItemLocation(app("com.b", "com.b.Main"), IconDatabase.packShorts(0, 3));
		db.setItemLocation(app("com.c", "com.c.Main"), -1);

		long[] a = readApps().get("com.a/com.a.Main");
		// An app written only by setAppLocation is in no folder, stored as -1.
		assertEquals(-1, a[0]);
		assertEquals(2, IconDatabase.getHighBits((int) a[1]));
		assertEquals(5, IconDatabase.getLowBits((int) a[1]));

		ItemPosition b = db.getItemPosition(app("com.b", "com.b.Main"));
		assertEquals(IconDatabase.packShorts(0, 3), b.location);
		assertEquals(-1, b.folder);

		// A negative location hides the app; moving it places it again
		assertTrue(db.isAppUnplaced("com.c", "com.c.Main"));
		// com.a holds a packed place, which is not negative.
		assertFalse(db.isAppUnplaced("com.a", "com.a.Main"));
		// packShorts(1, 0) is not negative, so the app counts as placed again.
		db.setItemLocation(app("com.c", "com.c.Main"), IconDatabase.packShorts(1, 0));
		assertFalse(db.isAppUnplaced("com.c", "com.c.Main"));
		// setItemLocation added rows for com.b and com.c, which had none before.
		assertEquals(3, readApps().size());
	}

	@Test
	public void storesFoldersWithTitleAndPlace() {
		// Two folders, but only "Games" ever receives items.
		PageContainer folder = db.createFolder(null, "Games");
		PageContainer empty = db.createFolder(null, "Empty");
		db.setItemLocation(folder, IconDatabase.packShorts(1, 4));
		// The location given with a folder is the item's place inside that folder.
		db.setItemFolder(app("com.a", "com.a.Main"), folder.id, IconDatabase.packShorts(0, 2));
		IntentItem shortcut = db.createShortcut("Link", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new Intent(Intent.ACTION_VIEW));
		db.setItemFolder(shortcut, folder.id, IconDatabase.packShorts(0, 3));
		db.setFolderTitle(folder, "Fun");

		assertEquals("Fun", db.getFolderTitle(folder.id));
		// The app's folder column now holds the folder's id.
		assertEquals(folder.id, readApps().get("com.a/com.a.Main")[0]);

		// Loading drops folders without items
		Vector folders = db.loadFolders(null);
		assertEquals(1, folders.size());
		Pair entry = (Pair) folders.get(0);
		assertEquals(folder.id, ((PageContainer) entry.first).id);
		assertEquals("Fun", ((PageContainer) entry.first).title);
		assertEquals(IconDatabase.packShorts(1, 4), ((Integer) entry.second).intValue());
		// The empty folder's row is gone after loading, not merely skipped.
		assertNull(db.getFolderTitle(empty.id));

		// Deleting the folder sends its apps and shortcuts back to be placed again
		db.deleteFolder(folder);
		assertNull(db.getFolderTitle(folder.id));
		long[] a = readApps().get("com.a/com.a.Main");
		assertEquals(-1, a[0]);
		assertEquals(65535, a[1]);
		// The shortcut leaves the folder as the app does.
		assertEquals(-1, db.getItemPosition(shortcut).folder);
	}

	@Test
	public void storesOneAppPerType() {
		final List<String> rows = new ArrayList<String>();

		// Types 1 and 16 are read back below as "dialer" and "mail".
		db.setAppType("com.dial", "com.dial.Main", 1);
		db.setAppType("com.mail", "com.mail.Main", 16);
		assertTrue(db.hasAppType("com.dial", "com.dial.Main"));

		// The type is the key: a second dialer replaces the first
		db.setAppType("com.dial2", "com.dial2.Main", 1);
		assertFalse(db.hasAppType("com.dial", "com.dial.Main"));

		// Unlike forEachApp, this callback returns nothing.
		db.forEachAppType((pkg, act, type) -> rows.add(pkg + "/" + act + "=" + type));
		assertEquals(2, rows.size());
		assertTrue(rows.contains("com.dial2/com.dial2.Main=dialer"));
		assertTrue(rows.contains("com.mail/com.mail.Main=mail"));

		db.deleteAppTypesOfType(16);
		// Type 0 leaves com.dial2 with no type, as the last assertion shows.
		db.setAppType("com.dial2", "com.dial2.Main", 0);
		assertFalse(db.hasAppType("com.mail", "com.mail.Main"));
		assertFalse(db.hasAppType("com.dial2", "com.dial2.Main"));
	}

	@Test
	public void storesShortcutsWithIconIntentAndPlace() {
		// Width and height differ, so the height check below tells them apart.
		Bitmap icon = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));

		IntentItem shortcut = db.createShortcut("Example", icon, intent);
		assertTrue(shortcut.id >= 0);
		// Folder 7 was never created; the number is stored as given.
		db.setItemFolder(shortcut, 7, IconDatabase.packShorts(0, 1));
		db.setShortcutTitle(shortcut.id, "Renamed");

		assertEquals("Renamed", db.getShortcutTitle(shortcut.id));
		assertEquals(6, db.getShortcutIcon(shortcut.id).getHeight());
		ItemPosition position = db.getItemPosition(shortcut);
		assertEquals(7, position.folder);
		assertEquals(IconDatabase.packShorts(0, 1), position.location);

		final IntentItem restored = new IntentItem();
		// The intent comes back as bytes and restoreIntent rebuilds it.
		db.forEachShortcut((folder, bitmap, id, intentBytes, location, title) -> {
			restored.id = (Long) id;
			restored.title = (String) title;
			restored.restoreIntent((byte[]) intentBytes);
			return true;
		});
		assertEquals(shortcut.id, restored.id);
		assertEquals("Renamed", restored.title);
		assertEquals(intent.getData(), restored.intent.getData());
		assertEquals(Intent.ACTION_VIEW, restored.intent.getAction());

		db.deleteShortcut(shortcut.id);
		assertNull(db.getShortcutTitle(shortcut.id));
	}

	@Test
	public void keepsUserTitlesAndDropsStaleCachedTitles() {
		db.setAppLocation("com.a", "com.a.Main", 0);
		db.setAppLocation("com.b", "com.b.Main", 1);
		// Version 3 marks a cached label; -1 marks a title the user chose.
		db.setAppTitle("com.a", "com.a.Main", "Label", 3);
		db.setAppTitle("com.b", "com.b.Main", "My name", -1);

		// A cached label is only valid for the version it was read from
		assertEquals("Label", db.getAppTitle("com.a", "com.a.Main", 3));
		// Asked for version 4, the label cached for version 3 is not returned.
		assertNull(db.getAppTitle("com.a", "com.a.Main", 4));
		assertEquals("My name", db.getAppTitle("com.b", "com.b.Main", -1));

		// Clearing titles or removing the package drops cached labels, never user titles
		db.clearAppTitles();
		assertNull(db.getAppTitle("com.a", "com.a.Main", 3));
		assertEquals("My name", db.getAppTitle("com.b", "com.b.Main", -1));

		// Cached again so markPackageRemoved has a label to drop.
		db.setAppTitle("com.a", "com.a.Main", "Label", 3);
		db.markPackageRemoved("com.a");
		db.markPackageRemoved("com.b");
		assertNull(db.getAppTitle("com.a", "com.a.Main", 3));
		assertEquals("My name", db.getAppTitle("com.b", "com.b.Main", -1));
	}
}
