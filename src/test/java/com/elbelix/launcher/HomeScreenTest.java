package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.osilauncher.hd.R;

import net.norteza.ilauncher.paging.PagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen starts with the installed apps, launches them, pages and opens its settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private static int indexOf(PagedView page, String title) {
		for (int i = 0; i < page.getCount(); i++)
			if (page.getItem(i) != null && title.equals(page.getItem(i).getTitle().toString()))
				return i;
		throw new AssertionError(title + " is not on the page");
	}

	private static int indicatorPage(LauncherActivity activity) {
		return ReflectionHelpers.getField(activity.pageIndicator, "currentPage");
	}

	@Test
	public void startShowsTheAppsOnPagesAndTheDockAndASecondStartKeepsTheirPlaces() {
		ActivityController<LauncherActivity> first = HomeDevice.start();
		LauncherActivity activity = first.get();
		String shown = HomeDevice.describe(activity);
		for (String[] app : HomeDevice.APPS)
			assertTrue(app[2] + " shown", shown.contains(" " + app[2] + ",") || shown.contains(" " + app[2] + "\n"));
		assertTrue(shown.startsWith("page 1: " + activity.getString(R.string.launcher_settings) + ", "));
		// 26 apps and Settings: 4 in the dock, the system apps on page 1, the rest 16 a page
		assertEquals(3, activity.getPageCount());
		assertEquals(3, (int) ReflectionHelpers.getField(activity.pageIndicator, "pageCount"));
		assertEquals(0, indicatorPage(activity));
		assertEquals("Phone, Email, Browser, Music", HomeDevice.titles(activity.dock));

		// an app installed while the home screen is away goes to a free cell; the others keep their saved places
		first.pause().stop().destroy();
		HomeDevice.install("com.example.abacus", "com.example.abacus.Main", "Abacus", null, null);
		ActivityController<LauncherActivity> second = HomeDevice.startAgain();
		String again = HomeDevice.describe(second.get());
		assertEquals(shown.replace("Wallet\n", "Wallet, Abacus\n"), again);

		// the launcher updated over an older version's database, and started in a new process, keeps them too
		second.pause().stop().destroy();
		SQLiteDatabase saved = SQLiteDatabase.openDatabase(activity.getDatabasePath("iLauncher").getPath(), null, 0);
		saved.setVersion(7);
		saved.close();
		ReflectionHelpers.setStaticField(IconDatabase.class, "instance", null);
		assertEquals(again, HomeDevice.describe(HomeDevice.startAgain().get()));
	}

	@Test
	public void tapLaunchesTheAppOrSaysItCannotRun() {
		LauncherActivity activity = HomeDevice.start().get();
		PagedView page = activity.getPageView(1);
		HomeDevice.tap(page, indexOf(page, "Calculator"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator"), started.getComponent());

		shadowOf(activity.getPackageManager()).removePackage("com.android.camera");
		shadowOf(activity.getApplication()).checkActivities(true);
		HomeDevice.tap(page, indexOf(page, "Camera"));
		assertEquals(activity.getString(R.string.message_cannot_run), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void flingMovesToTheNextPageAndTheIndicatorFollows() {
		LauncherActivity activity = HomeDevice.start().get();
		int[] scroll = { 0, 0 }; // the furthest scroll, and the number of scroll steps
		activity.pageScrollView.setOnScrollChangedListener(() -> {
			scroll[0] = Math.max(scroll[0], activity.pageScrollView.getScrollX());
			scroll[1]++;
		});
		HomeDevice.fling(activity.pageScrollView, true);
		assertEquals(2, activity.getCurrentPageIndex());
		assertEquals(1, indicatorPage(activity));
		// a fling across more than a third of the page runs past the next page and comes back to it
		assertTrue(scroll[0] > activity.pageScrollView.getScrollX());
		// no gesture calls scrollToIndex yet: called as a caller would, to the page on the right, it moves in steps
		scroll[1] = 0;
		activity.pageScrollView.scrollToIndex(3, 0, null);
		HomeDevice.settle();
		assertEquals(3, activity.getCurrentPageIndex());
		assertTrue(scroll[1] > 1);
	}

	/** A finger on an icon darkens it, part transparent: the clock icon's hands with it, so none of its pixels is black. */
	@Test
	public void pressedClockIconDarkensWithItsHands() {
		HomeDevice.install("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock", null, null);
		LauncherActivity activity = HomeDevice.start().get();
		PagedView page = activity.getPageView(1);
		Point at = new Point();
		page.getPageLayout().getItemPosition(indexOf(page, "Clock"), page.getCount(), at);
		Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shown)); // the screen shows the page before the finger comes
		HomeDevice.settle();
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x + 20, at.y + 20, 0));
		shown.eraseColor(0);
		page.draw(new Canvas(shown));
		for (int y = at.y; y < at.y + activity.metrics.iconWidth; y++)
			for (int x = at.x; x < at.x + activity.metrics.iconWidth; x++) {
				int pixel = shown.getPixel(x, y);
				assertTrue("black at " + x + "," + y, Color.alpha(pixel) == 0 || Color.red(pixel) > 0);
			}
	}

	@Test
	public void settingsIconOpensThePreferences() {
		LauncherActivity activity = HomeDevice.start().get();
		PagedView page = activity.getPageView(1);
		HomeDevice.tap(page, indexOf(page, activity.getString(R.string.launcher_settings)));
		assertEquals(PreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapOnTheLastIconOfAFullPageLaunchesIt() {
		LauncherActivity activity = HomeDevice.start().get();
		PagedView page = activity.getPageView(2);
		assertEquals(16, page.getCount());
		HomeDevice.tap(page, 15);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(page.getItem(15).getClassName(), started.getComponent().getClassName());
	}
}
