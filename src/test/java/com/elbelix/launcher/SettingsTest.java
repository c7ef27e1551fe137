/*
 * Walks through the launcher's settings as a user would. It taps the Settings icon on the home
 * screen, then starts each activity that the previous screen asked for, because Robolectric only
 * records started intents. Every screen started this way is kept in screens, so leave() can run
 * the right controller to destroy after the back key. Rows are found by their label text, switches
 * are flipped in place, and each test checks the stored Settings value and then what the home
 * screen does with it.
 */
package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import iandroid.widget.Switch;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PagedView;
import net.norteza.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The launcher's settings, opened as a user opens them, from the Settings icon on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Null until a test or openSettings() starts the launcher; every helper that reads the home
	 * screen goes through it.
	 */
	private ActivityController<LauncherActivity> home;
	/**
	 * Each controller started by started(), in order, so leave() can match an activity to its
	 * controller.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private LauncherActivity launcher() {
		return home.get();
	}

	/** Starts the home screen, taps its Settings icon and starts the activity that tap asks for. */
	private Activity openSettings() {
		// Tests that need the home screen earlier start it themselves; this avoids starting a
		// second launcher.
		if (home == null)
			home = HomeDevice.start();
		PagedView page = pageOf("Settings");
		assertNotNull("no Settings icon on the home screen:\n" + HomeDevice.describe(launcher()), page);
		HomeDevice.tap(page, page.indexOf(find("Settings")));
		// The launcher is paused as the system pauses it when another activity comes in front;
		// tests that come back to it call resume().
		home.pause();
		return started(launcher());
	}

	/** Opens the settings, then the sub-screen behind one of its rows. */
	private Activity open(String screen) {
		Activity settings = openSettings();
		tapRow(settings, screen);
		return started(settings);
	}

	/** The page showing the icon with a title, or null. */
	private PagedView pageOf(String title) {
		// Pages are numbered from 1 through getPageCount() inclusive.
		for (int p = 1; p <= launcher().getPageCount(); p++) {
			PagedView page = launcher().getPageView(p);
			// getItem returns null for an empty cell, so those are skipped before comparing
			// titles.
			for (int i = 0; i < page.getCount(); i++)
				if (page.getItem(i) != null && title.equals(page.getItem(i).getTitle()))
					return page;
		}
		return null;
	}

	/** The icon with a title on the home screen, or null. */
	private AppItem find(String title) {
		PagedView page = pageOf(title);
		// When no page holds the title, page is null and the loop never runs, so the result is
		// null.
		for (int i = 0; page != null && i < page.getCount(); i++)
			if (page.getItem(i) != null && title.equals(page.getItem(i).getTitle()))
				return page.getItem(i);
		return null;
	}

	/** Starts the activity an activity asked for, as the system does. */
	private Activity started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call takes the next one in
		// order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		try {
			// The component's class must load here and be an Activity; a missing class becomes an
			// AssertionError, and a non-Activity makes asSubclass throw ClassCastException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the screen through create, start and resume until visible, and it is
			// recorded so leave() can end it.
			ActivityController<?> screen = Robolectric.buildActivity(type, intent).setup();
			screens.add(screen);
			HomeDevice.settle();
			return (Activity) screen.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The back key on a screen: it finishes and is gone; the home screen is in front again. */
	private void leave(Activity activity) {
		// onBackPressed only marks the activity finishing; its controller is then driven to
		// destroy, as the system would.
		activity.onBackPressed();
		for (ActivityController<?> screen : screens)
			if (screen.get() == activity)
				screen.pause().stop().destroy();
		HomeDevice.settle();
	}

	private static ListView list(Activity activity) {
		// The preference list is the first child of the preference container.
		return (ListView) ((android.view.ViewGroup) activity.findViewById(IdRes.preference_container)).getChildAt(0);
	}

	/** The row showing a text, scrolled into view. */
	private static View row(Activity activity, String text) {
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++) {
			// setSelection scrolls row i into view; the list holds only visible children, so its
			// child index is i minus the first visible position.
			list.setSelection(i);
			HomeDevice.settle();
			View view = list.getChildAt(i - list.getFirstVisiblePosition());
			TextView label = view == null ? null : (TextView) view.findViewById(IdRes.text);
			// contentEquals compares the label's CharSequence text without converting it, so
			// styled text matches too.
			if (label != null && text.contentEquals(label.getText()))
				return view;
		}
		// The failure message lists every row's text so a missing or renamed row is easy to see.
		throw new AssertionError("no row " + text + " in " + rows(activity));
	}

	/** The texts of the list's rows. */
	private static List<String> rows(Activity activity) {
		ListView list = list(activity);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row's view is built from the adapter without attaching it, so rows scrolled out
			// of view are read as well.
			TextView label = (TextView) list.getAdapter().getView(i, null, list).findViewById(IdRes.text);
			if (label != null)
				texts.add(label.getText().toString());
		}
		return texts;
	}

	/** A tap on a row of the list. */
	private static void tapRow(Activity activity, String text) {
		ListView list = list(activity);
		View view = row(activity, text);
		int position = list.getPositionForView(view);
		// performItemClick passes the row's position and id to the list's click listener, as a
		// real tap does.
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		HomeDevice.settle();
	}

	/** A tap on the switch of a row. */
	private static void flip(Activity activity, String text) {
		((Switch) row(activity, text).findViewById(IdRes.switch_button)).performClick();
		HomeDevice.settle();
	}

	/** The list an app-management screen shows, and its entries. */
	private static ListView listOf(Activity activity) {
		// App-management screens place their list straight in the content view, not in the
		// preference container.
		return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> entries(Activity activity) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < listOf(activity).getCount(); i++)
			texts.add(listOf(activity).getItemAtPosition(i).toString());
		return texts;
	}

	private static Settings settings() {
		// A new Settings is made on each call, so it reads the values stored at that moment.
		return new Settings(HomeDevice.context());
	}

	@Test
	public void settingsListShows() {
		Activity settings = openSettings();
		// The whole list is compared as one string, so the order of rows is checked too.
		assertEquals("[Personalization, App management, Scroll to first page, Animation on resume, Low quality animation, Exit launcher]",
				rows(settings).toString());
	}

	@Test
	public void fontColourIsSavedAndLabelsFollowIt() {
		Activity personalization = open("Personalization");
		tapRow(personalization, "Black");
		assertEquals("black", settings().getFontColor());
		// The label paint's colour shows the running home screen picked up the saved choice.
		assertEquals(Color.BLACK, launcher().controller.getCanvasState().getLabelPaint().getColor());
	}

	@Test
	@Config(qualifiers = "w320dp-h570dp")
	public void fiveRowsIsSavedAndTheHomeScreenFollowsIt() {
		Activity personalization = open("Personalization");
		assertEquals(16, launcher().metrics.maxItemsPerPage);
		flip(personalization, "Five rows");
		assertTrue(settings().isFiveRows());
		leave(personalization);
		assertEquals(20, launcher().metrics.maxItemsPerPage);
	}

	@Test
	@Config(qualifiers = "sw600dp-w600dp-h960dp")
	public void tabletLayoutIsSavedAndTheHomeScreenFollowsIt() {
		Activity personalization = open("Personalization");
		// On a tablet-sized screen the dock has six columns; switching the layout off stores an
		// explicit FALSE rather than clearing it, and the dock drops to four.
		assertEquals(6, launcher().metrics.dockColumnCount);
		flip(personalization, "Tablet layout");
		assertEquals(Boolean.FALSE, settings().getTabletLayout());
		leave(personalization);
		assertEquals(4, launcher().metrics.dockColumnCount);
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp")
	public void stretchIsSavedAndTheHomeScreenFollowsIt() {
		Activity personalization = open("Personalization");
		// The vertical gap is measured while stretching is on; switching it off should bring the
		// rows closer.
		int stretchedGap = launcher().metrics.gapY;
		flip(personalization, "Stretch icons");
		assertFalse(settings().isStretchEnabled());
		leave(personalization);
		assertTrue(launcher().metrics.gapY < stretchedGap);
	}

	/** The home key on page 2, as the system reports it; gives the page shown after it. */
	private int homeKeyOnPage2() {
		// A fling moves the home screen to page 2 before the home key is sent.
		HomeDevice.fling(launcher().pageScrollView, true);
		assertEquals(2, launcher().getCurrentPageIndex());
		launcher().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		HomeDevice.settle();
		// the smooth scroll moves on as the screen draws its frames; settle() draws none
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// Sixty frames of 16 ms give the smooth scroll close to a second of drawn time to reach
		// its page.
		for (int frame = 0; frame < 60; frame++) {
			launcher().getWindow().getDecorView().draw(canvas);
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			ShadowLooper.idleMainLooper();
		}
		return launcher().getCurrentPageIndex();
	}

	@Test
	public void scrollToFirstPageIsSavedAndTheHomeKeyFollowsIt() {
		home = HomeDevice.start();
		assertEquals(1, homeKeyOnPage2());
		Activity settings = openSettings();
		flip(settings, "Scroll to first page");
		assertFalse(settings().isScrollToFirstPageEnabled());
		leave(settings);
		// openSettings() paused the launcher, so it is resumed before the home key is sent again.
		home.resume();
		assertEquals(2, homeKeyOnPage2());
	}

	/** An app asks the launcher to install a shortcut, a while after the home screen came back. */
	private void installShortcut(String name) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		// The shortcut intent gets the install action; its name, icon and target come from
		// shortcut().
		launcher().sendBroadcast(shortcut(name).setAction("com.android.launcher.action.INSTALL_SHORTCUT"));
		HomeDevice.settle();
	}

	@Test
	public void shortcutInstallIsSavedAndTheLauncherFollowsIt() {
		home = HomeDevice.start();
		installShortcut("Call Mum");
		assertNotNull(find("Call Mum"));
		Activity appManagement = open("App management");
		flip(appManagement, "Allow shortcut install");
		assertFalse(settings().isShortcutAllowed());
		leave(appManagement);
		home.resume();
		installShortcut("Call Dad");
		// Once install is disallowed, the second shortcut never reaches the home screen.
		assertEquals(null, find("Call Dad"));
	}

	/** What an app that makes shortcuts gives back: a named shortcut with its icon and intent. */
	private static Intent shortcut(String name) {
		Bitmap icon = Bitmap.createBitmap(57, 57, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.RED);
		// The target is a dial intent, so the shortcut carries a real action and data to store.
		return new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, name).putExtra(Intent.EXTRA_SHORTCUT_ICON, icon)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")));
	}

	/** The system brings the screen back in a new process, before the home screen: it closes, whatever is stored. */
	@Test
	public void personalizationWithoutTheHomeScreenCloses() {
		// A value is stored first, to show that finishing does not depend on what preferences
		// hold.
		android.preference.PreferenceManager.getDefaultSharedPreferences(HomeDevice.context()).edit().putBoolean("enableStretch", true).commit();
		ActivityController<PersonalizationActivity> screen = Robolectric.buildActivity(PersonalizationActivity.class).setup();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void pickedLogoIsStoredAndRemoved() throws Exception {
		Activity personalization = open("Personalization");
		tapRow(personalization, "Logo");
		Intent pick = shadowOf(personalization).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery result carries the content URI of a green 200 by 100 PNG, as a picker would
		// return.
		shadowOf(personalization).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(DeviceGallery.uriOf(DeviceGallery.png(Color.GREEN, 200, 100))));
		IconDatabase icons = launcher().controller.getIconRepository();
		assertEquals(Color.GREEN, icons.getLogo().getPixel(0, 0));
		// A fresh launcher taken only through create() already shows the stored logo on its splash
		// view.
		LauncherActivity next = Robolectric.buildActivity(LauncherActivity.class, HomeDevice.HOME).create().get();
		Bitmap splash = ((BitmapDrawable) ((ImageView) next.splashView).getDrawable()).getBitmap();
		assertEquals(Color.GREEN, splash.getPixel(splash.getWidth() / 2, splash.getHeight() / 2));

		tapRow(personalization, "Logo");
		// Item 1 of the dialog that the second tap opens removes the logo from the icon database.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(icons.hasLogo());
	}

	@Test
	public void wallpaperRowStartsTheWallpaperChooser() {
		Activity personalization = open("Personalization");
		tapRow(personalization, "Wallpaper");
		Intent chooser = shadowOf(personalization).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the set-wallpaper intent in EXTRA_INTENT, so the inner intent's action
		// is checked.
		assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void restoredHiddenAppIsBackOnTheHomeScreen() {
		home = HomeDevice.start();
		// The app is hidden through ItemActions directly, without the touch gestures that would
		// trigger it.
		new ItemActions(launcher()).hideApp(find("Chess"));
		HomeDevice.settle();
		assertEquals(null, find("Chess"));
		Activity appManagement = open("App management");
		tapRow(appManagement, "Restore hidden apps");
		Activity hidden = started(appManagement);
		assertEquals("[Chess]", entries(hidden).toString());
		ListView list = listOf(hidden);
		// Clicking the only entry restores that app, which puts it back on a home-screen page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		HomeDevice.settle();
		assertNotNull(find("Chess"));
	}

	@Test
	public void addedShortcutLandsOnTheHomeScreen() {
		// The app answers ACTION_CREATE_SHORTCUT, which is what puts it in the list of shortcut
		// makers.
		HomeDevice.install("com.example.contacts", "com.example.contacts.DirectDial", "Direct dial", Intent.ACTION_CREATE_SHORTCUT, null);
		Activity appManagement = open("App management");
		tapRow(appManagement, "Add shortcut");
		Activity creators = started(appManagement);
		assertEquals("[Direct dial]", entries(creators).toString());
		ListView list = listOf(creators);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent create = shadowOf(creators).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.contacts", "com.example.contacts.DirectDial"), create.getComponent());
		// The result goes back to the list screen as the shortcut maker would return it, and the
		// shortcut then appears on the home screen.
		shadowOf(creators).receiveResult(create, Activity.RESULT_OK, shortcut("Call Mum"));
		HomeDevice.settle();
		assertNotNull(find("Call Mum"));
	}

	@Test
	public void exitLauncherClearsThePreferredHomeAndFinishesTheLauncher() {
		Activity settings = openSettings();
		// The launcher is registered as the preferred home for MAIN with HOME, so the test can see
		// that preference cleared.
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);
		ComponentName self = new ComponentName(settings, LauncherActivity.class);
		settings.getPackageManager().addPreferredActivity(homeFilter, IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[] { self }, self);
		tapRow(settings, "Exit launcher");
		// getPreferredActivities returns how many preferred filters the package still holds; zero
		// means exiting cleared them.
		assertEquals(0, settings.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(), settings.getPackageName()));
		assertTrue(launcher().isFinishing());
		assertTrue(settings.isFinishing());
	}
}
