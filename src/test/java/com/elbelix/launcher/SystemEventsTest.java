/*
 * Robolectric tests that start the home screen through HomeDevice, deliver a system broadcast or
 * configuration change, let the main looper settle, and then check icons, badges, visibility, page
 * layout or wallpaper colours. Broadcasts go through send, which always settles afterwards. Icons
 * are found by title with icon, which walks the dock and then every page. show draws frames while
 * moving the clock forward, so that work posted for later, such as icon loading and scrolling, has
 * run before a test asserts. Tests that check what was saved tear the first activity down and read
 * the state back through HomeDevice.startAgain.
 */
package com.elbelix.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.example.mail.MailProvider;
import com.osilauncher.hd.R;

import java.time.Duration;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The system's broadcasts and changes, sent to the running home screen as Android sends them. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventsTest {

	/**
	 * Settling right after the broadcast lets the receivers and anything they post run before the
	 * caller asserts.
	 */
	private static void send(Intent intent) {
		HomeDevice.context().sendBroadcast(intent);
		HomeDevice.settle();
	}

	/**
	 * The data is a package: URI naming the package, in the same form as the system's own package
	 * broadcasts.
	 */
	private static Intent packageEvent(String action, String packageName) {
		return new Intent(action, Uri.parse("package:" + packageName));
	}

	/** The icon titled so on a page or in the dock, or null. */
	private static AppItem icon(LauncherActivity activity, String title) {
		// Index 0 stands for the dock and pages count from 1, hence the <= bound: with 3 pages it
		// visits the dock, then pages 1, 2 and 3.
		for (int p = 0; p <= activity.getPageCount(); p++) {
			PagedView page = p == 0 ? activity.dock : activity.getPageView(p);
			for (int i = 0; i < page.getCount(); i++)
				if (page.getItem(i) != null && title.equals(page.getItem(i).getTitle()))
					return page.getItem(i);
		}
		// Returning null when no cell matches lets tests assert that an icon has gone.
		return null;
	}

	/** Draws the screen a few frames long, as the display does: icons load, scrolling runs. */
	private static void show(LauncherActivity activity) {
		View screen = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// 40 frames of 16 ms give about 640 ms of simulated time, and idling after each step runs
		// any callbacks that have just come due.
		for (int i = 0; i < 40; i++) {
			screen.draw(new android.graphics.Canvas(frame));
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Both the activity and its package are removed, so lookups by component and by package both
	 * miss; the caller sends the broadcast itself.
	 */
	private static void uninstall(String packageName, String className) {
		shadowOf(HomeDevice.context().getPackageManager()).removeActivity(new ComponentName(packageName, className));
		shadowOf(HomeDevice.context().getPackageManager()).removePackage(packageName);
	}

	/**
	 * Samples one point a quarter of the way in, e.g. (12, 12) on a 48x48 icon; the point counts
	 * as grey when its red, green and blue are equal.
	 */
	private static boolean isGrey(Bitmap icon) {
		int c = icon.getPixel(icon.getWidth() / 4, icon.getHeight() / 4);
		return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
	}

	@Test
	public void installedAppAppearsInFirstFreeCell() {
		LauncherActivity activity = HomeDevice.start().get();
		HomeDevice.install("com.example.zoo", "com.example.zoo.Main", "Zoo", null, null);
		send(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.zoo"));
		// Zoo is expected after the four icons already on page 1, in the first empty cell.
		assertEquals("Settings, Calculator, Camera, Messaging, Zoo", HomeDevice.titles(activity.getPageView(1)));
	}

	@Test
	public void removedAppGoesAndComesBackToItsPlace() {
		ActivityController<LauncherActivity> started = HomeDevice.start();
		LauncherActivity activity = started.get();
		// Page 2's titles are kept so that, once Chess is reinstalled, it can be checked against
		// the same order.
		String page2 = HomeDevice.titles(activity.getPageView(2));
		uninstall("com.example.chess", "com.example.chess.Main");
		send(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.chess"));
		assertFalse(HomeDevice.describe(activity).contains("Chess"));

		HomeDevice.install("com.example.chess", "com.example.chess.Main", "Chess", null, null);
		send(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.chess"));
		assertEquals(page2, HomeDevice.titles(activity.getPageView(2)));

		// Garden Planner is added and removed while running, then the activity is rebuilt, so the
		// removal must have been saved and not only applied on screen.
		HomeDevice.install("com.example.garden", "com.example.garden.Main", "Garden Planner", null, null);
		send(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.garden"));
		assertTrue(HomeDevice.describe(activity).contains("Garden Planner"));
		uninstall("com.example.garden", "com.example.garden.Main");
		send(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.garden"));
		started.pause().stop().destroy();
		assertFalse(HomeDevice.describe(HomeDevice.startAgain().get()).contains("Garden Planner"));
	}

	@Test
	public void changedAppGetsNewTitle() {
		LauncherActivity activity = HomeDevice.start().get();
		// Same package and class under a new label; show lets the new icon load, so getIcon must
		// be non-null.
		HomeDevice.install("com.example.chess", "com.example.chess.Main", "Chess Pro", null, null);
		send(packageEvent(Intent.ACTION_PACKAGE_CHANGED, "com.example.chess"));
		show(activity);
		assertNull(icon(activity, "Chess"));
		assertNotNull(icon(activity, "Chess Pro").getIcon());
	}

	@Test
	public void packageEventDuringLoadingIsAppliedAfterIt() {
		// One full launch and teardown come first, so the activity built below is not the first
		// one.
		HomeDevice.start().pause().stop().destroy();
		PausedExecutorService background = new PausedExecutorService();
		// While overridden, AsyncTask background work waits in this executor until runAll, so the
		// app load is held mid-way.
		ShadowPausedAsyncTask.overrideExecutor(background);
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, HomeDevice.HOME).setup().get();
		// Restoring the default executor keeps tasks created later from waiting in the paused one.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertNotNull(activity.appLoader);

		uninstall("com.example.chess", "com.example.chess.Main");
		// Sent without settle so that only the main looper runs, delivering the removal while the
		// load is still queued.
		HomeDevice.context().sendBroadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.chess"));
		shadowOf(Looper.getMainLooper()).idle();
		// The load finishes only after the removal arrived; the asserts then check that pages
		// exist and that Chess stays gone.
		background.runAll();
		HomeDevice.settle();
		assertTrue(activity.getPageCount() > 0);
		assertFalse(HomeDevice.describe(activity).contains("Chess"));
	}

	@Test
	public void appsOnRemovedCardTurnGreyThenComeBack() {
		LauncherActivity activity = HomeDevice.start().get();
		String[] packages = { "com.example.chess" };
		// EXTRA_CHANGED_PACKAGE_LIST holds the packages whose storage went away; the icon must be
		// marked pending and drawn grey, then restored by the matching AVAILABLE broadcast.
		send(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE).putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, packages));
		show(activity);
		AppItem chess = icon(activity, "Chess");
		assertTrue(chess.pending && isGrey(chess.getIcon()));

		send(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE).putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, packages));
		show(activity);
		chess = icon(activity, "Chess");
		assertFalse(chess.pending || isGrey(chess.getIcon()));
	}

	/**
	 * Builds a shortcut request with a name, a VIEW target and a 48x48 red bitmap icon; tests
	 * strip or swap extras to make bad requests.
	 */
	static Intent installShortcut(String name) {
		Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		return new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, picture);
	}

	@Test
	public void installedShortcutIsAddedWithMessage() {
		LauncherActivity activity = HomeDevice.start().get();
		shadowOf((Application) HomeDevice.context()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
		// Moves the clock 4 s on, so the broadcast does not arrive just after resume, when
		// noShortcutWhenTurnedOffOrJustResumed expects it to be dropped.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		send(installShortcut("Example"));
		assertNotNull(icon(activity, "Example"));
		// The toast must be the resource message formatted with the shortcut's name.
		assertEquals(String.format(activity.getString(R.string.message_shortcut_created), "Example"), ShadowToast.getTextOfLatestToast());

		// one without its target, or naming an icon its package lacks, is not added
		Intent noTarget = installShortcut("No target");
		noTarget.removeExtra(Intent.EXTRA_SHORTCUT_INTENT);
		send(noTarget);
		Intent noIcon = installShortcut("No icon");
		noIcon.removeExtra(Intent.EXTRA_SHORTCUT_ICON);
		// With the bitmap removed, the only icon source left is a resource name that does not
		// exist in this package.
		Intent.ShortcutIconResource missing = new Intent.ShortcutIconResource();
		missing.packageName = activity.getPackageName();
		missing.resourceName = activity.getPackageName() + ":drawable/no_such_icon";
		send(noIcon.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, missing));
		assertNull(icon(activity, "No target"));
		assertNull(icon(activity, "No icon"));
		// A 3x3 picture, far smaller than an icon, must still give the shortcut an icon.
		Bitmap tiny = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		tiny.eraseColor(Color.RED);
		send(installShortcut("Tiny").putExtra(Intent.EXTRA_SHORTCUT_ICON, tiny));
		assertNotNull(icon(activity, "Tiny").getIcon());
	}

	@Test
	public void noShortcutWhenTurnedOffOrJustResumed() {
		ActivityController<LauncherActivity> home = HomeDevice.start();
		shadowOf((Application) HomeDevice.context()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
		// Pausing and resuming just before the send makes Early arrive right after a resume.
		home.pause().resume();
		send(installShortcut("Early"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		// commit writes allowShortcut synchronously, so it is off before the next broadcast.
		android.preference.PreferenceManager.getDefaultSharedPreferences(HomeDevice.context()).edit().putBoolean("allowShortcut", false).commit();
		send(installShortcut("Unwanted"));
		assertNull(icon(home.get(), "Early"));
		assertNull(icon(home.get(), "Unwanted"));
	}

	@Test
	public void badgeCountGoesOnTheAppIcon() {
		LauncherActivity activity = HomeDevice.start().get();
		// one that names no activity is passed over
		send(new Intent("android.intent.action.BADGE_COUNT_UPDATE").putExtra("badge_count", 2).putExtra("badge_count_package_name", "com.example.chat"));
		// With only a package name the count stays 0.
		assertEquals(0, icon(activity, "Chat").getBadgeCount());
		send(new Intent("android.intent.action.BADGE_COUNT_UPDATE").putExtra("badge_count", 3)
				.putExtra("badge_count_package_name", "com.example.chat").putExtra("badge_count_class_name", "com.example.chat.Main"));
		assertEquals(3, icon(activity, "Chat").getBadgeCount());
	}

	@Test
	public void notificationCountGoesOnTheAppIcon() {
		LauncherActivity activity = HomeDevice.start().get();
		// The package, activity and notificationCount extras name the icon and its count.
		send(new Intent("iandroid.intent.action.NOTIFICATION_COUNT").putExtra("package", "com.example.news")
				.putExtra("activity", "com.example.news.Main").putExtra("notificationCount", 5));
		assertEquals(5, icon(activity, "News").getBadgeCount());
	}

	@Test
	public void unreadMailGoesOnTheMailIcon() {
		// The unread count is set before start, so the first load must read 2 from the provider.
		MailProvider mail = MailProvider.install();
		HomeDevice.install(MailProvider.PACKAGE, MailProvider.ACTIVITY, "Gmail", null, null);
		mail.setUnread(2);
		LauncherActivity activity = HomeDevice.start().get();
		assertEquals(2, icon(activity, "Gmail").getBadgeCount());
		// No broadcast follows; only settle runs, so the new count must be picked up from the
		// provider itself.
		mail.setUnread(7);
		HomeDevice.settle();
		assertEquals(7, icon(activity, "Gmail").getBadgeCount());
	}

	@Test
	public void newWallpaperIsTaken() {
		LauncherActivity activity = HomeDevice.start().get();
		WallpaperController controller = activity.controller;
		int darkMode = controller.colorMode;
		// 0xF0 is 240 per channel, above the 0xC0 (192) that the dock and blurred pixels must
		// exceed, so both must come from the new light wallpaper.
		HomeDevice.setWallpaper(0xFFF0F0F0);
		send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		assertNotEquals(darkMode, controller.colorMode);
		Bitmap dock = controller.getDockBackground();
		assertTrue(Color.red(dock.getPixel(dock.getWidth() / 2, dock.getHeight() - 1)) > 0xC0);
		Bitmap blurred = controller.awaitBlurredWallpaper();
		assertTrue(Color.red(blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2)) > 0xC0);
	}

	@Test
	public void rotationLaysPagesOutAgain() {
		ActivityController<LauncherActivity> home = HomeDevice.start();
		LauncherActivity activity = home.get();
		int portraitWidth = activity.pageWidth;
		// The +land qualifier switches the resources to landscape, and configurationChange
		// delivers it to the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		home.configurationChange();
		HomeDevice.settle();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
		assertFalse(activity.metrics.isPortrait);
		assertNotEquals(portraitWidth, activity.pageWidth);
		// The first page (index 1) sits one page width from the left, so the scroll must be reset
		// to the new width.
		assertEquals(activity.pageWidth, activity.pageScrollView.getScrollX());
	}

	@Test
	public void screenOffHidesWorkspaceUntilUnlocked() {
		ActivityController<LauncherActivity> started = HomeDevice.start();
		LauncherActivity activity = started.get();
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(activity.screenOff);
		assertEquals(View.INVISIBLE, activity.workspaceView.getVisibility());

		// The workspace only shows again once a frame has been drawn after the resume, hence show.
		started.pause().resume(); // the device is unlocked
		show(activity);
		assertEquals(View.VISIBLE, activity.workspaceView.getVisibility());
		assertEquals(0, activity.state);
	}

	@Test
	public void homePressedClosesOpenFolder() {
		ActivityController<LauncherActivity> first = HomeDevice.start();
		// The folder and its two apps are written straight into the database, and the activity is
		// restarted so they are loaded from it.
		IconDatabase database = first.get().database;
		PageContainer folder = database.createFolder(first.get().controller, "Games");
		database.setItemLocation(folder, IconDatabase.packShorts(1, 4));
		database.setAppFolder("com.example.chess", "com.example.chess.Main", folder.id, IconDatabase.packShorts(0, 0));
		database.setAppFolder("com.example.games", "com.example.games.Main", folder.id, IconDatabase.packShorts(0, 1));
		first.pause().stop().destroy();
		LauncherActivity activity = HomeDevice.startAgain().get();
		// Tapping item 4 of page 1 opens the folder placed there.
		HomeDevice.tap(activity.getPageView(1), 4);
		show(activity);
		assertEquals(View.VISIBLE, activity.folderContainer.getVisibility());

		// The system sends ACTION_CLOSE_SYSTEM_DIALOGS when Home is pressed.
		send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		show(activity);
		assertEquals(View.GONE, activity.folderContainer.getVisibility());
		assertEquals(0, activity.state);
	}

	@Test
	public void homePressedShowsFirstPage() {
		LauncherActivity activity = HomeDevice.start().get();
		// A forward fling moves from page 1 to page 2.
		HomeDevice.fling(activity.pageScrollView, true);
		assertEquals(2, activity.getCurrentPageIndex());
		send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		show(activity);
		assertEquals(1, activity.getCurrentPageIndex());
	}
}
