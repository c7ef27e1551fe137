package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.osilauncher.hd.R;

import net.norteza.ilauncher.paging.PagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 4: the home screen starts with the installed apps, launches them, pages and opens its settings. */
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
	public void flingMovesToTheNextPageAndTheIndicatorFollows() {
		LauncherActivity activity = HomeDevice.start().get();
		HomeDevice.fling(activity.pageScrollView, true);
		assertEquals(2, activity.getCurrentPageIndex());
		assertEquals(1, indicatorPage(activity));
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
