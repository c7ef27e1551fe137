/*
 * Drives LauncherActivity's edit-mode item menu and delete badge the way a finger would: touches
 * at icon centres in window coordinates, picks from the AlertDialog on screen, then checks drawn
 * pixels, database rows, toasts and started activities. Every user step ends with idle(), which
 * moves the Robolectric clock on by hand because edit-mode animations keep the main looper busy.
 * The helpers read page 0 as the dock and pages 1 and up through getPageView.
 */
package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.time.Duration;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;
import net.norteza.ilauncher.paging.PagedView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The edit-mode item menu (ItemActions.showMenu → ItemMenuListener) and the delete badge. */
@RunWith(RobolectricTestRunner.class)
public class ItemMenuTest {

	private ActivityController<LauncherActivity> started;
	private LauncherActivity home;

	@Before
	public void startHome() {
		// The "com.android." prefix makes HomeDevice.install flag it as a system app; installed
		// before start, it is there when the pages load, and its badge asks to hide rather than
		// uninstall.
		HomeDevice.install("com.android.soundrecorder", "com.android.soundrecorder.SoundRecorder", "Sound Recorder", null, null);
		started = HomeDevice.start();
		home = started.get();
	}

	@Test
	public void changeIconMasksThePictureStoresItAndShowsIt() throws Exception {
		AppItem calculator = openMenu(1, "Calculator");
		// Still the app's own picture while the menu is open.
		assertFalse(Color.RED == drawnCentre(1, "Calculator")); // edit mode keeps this picture of the icon
		choose(home.getString(com.osilauncher.hd.R.string.change_icon));
		// The picture is 300 px square; the stored icon comes out metrics.iconWidth wide.
		pickPicture(DeviceGallery.png(Color.RED, 300, 300));

		assertEquals(Color.RED, drawnCentre(1, "Calculator"));
		assertEquals(home.metrics.iconWidth, find(1, "Calculator").getIcon().getWidth());
		// The database reports the custom icon for this component through hasStaleIcon.
		assertTrue(home.database.hasStaleIcon(calculator.getPackageName(), calculator.getClassName()));
	}

	@Test
	public void changeIconWithAFileThatIsNoImageSaysSo() throws Exception {
		openMenu(1, "Calculator");
		choose(home.getString(com.osilauncher.hd.R.string.change_icon));
		// A text file handed back as if it were an image; the launcher answers with its wrong-file
		// toast.
		File text = File.createTempFile("notes", ".txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes());
		}
		pickPicture(text);
		assertEquals(home.getString(com.osilauncher.hd.R.string.message_wrong_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameSavesTheTitleAndTheLabelChangesAtOnce() {
		AppItem camera = openMenu(1, "Camera");
		// Measured before the rename, for comparison after it.
		int ownWidth = labelWidth(1, camera);
		rename("Photo booth");

		// A longer name draws a label at least 10 px wider, so the label is redrawn without a
		// restart.
		assertTrue(labelWidth(1, camera) > ownWidth + 10);
		// The new title is stored as a user title, version -1.
		assertEquals("Photo booth", home.database.getAppTitle(camera.getPackageName(), camera.getClassName(), -1));

		// find matches by title, so the icon is now looked up by its new name.
		openMenu(1, "Photo booth");
		rename("   "); // blanks: the app's own name
		// Within 2 px of the first width, and the user title row is gone.
		assertEquals(ownWidth, labelWidth(1, camera), 2);
		assertEquals("Camera", camera.getTitle());
		assertNull(home.database.getAppTitle(camera.getPackageName(), camera.getClassName(), -1));
	}

	/**
	 * The rename dialog's view is the EditText; the positive button confirms what was typed.
	 */
	private void rename(String typed) {
		choose(home.getString(com.osilauncher.hd.R.string.change_title));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		field.setText(typed);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void setAppTypeGivesTheAppThatSlotAndLook() {
		// Brings page 2 into view so the touches, given in window coordinates, land on its icons.
		HomeDevice.fling(home.pageScrollView, true);
		AppItem books = openMenu(2, "Books");
		choose(home.getString(com.osilauncher.hd.R.string.set_app_type));
		choose(home.getString(com.osilauncher.hd.R.string.calculator));

		AppItem typed = find(2, "Books");
		// Choosing the calculator type sets itemType 17, and the resolver maps this component to
		// slot 17.
		assertEquals(17, typed.itemType);
		assertEquals(17, home.controller.getActivityResolver().slotOf(books.getPackageName(), books.getClassName()));
		// Drawn before the icon check; the pixel returned is not used.
		drawnCentre(2, "Books");
		// sameAs compares pixels with the built-in icon for slot 17.
		assertTrue(typed.getIcon().sameAs(home.controller.getIconLoader().loadBuiltinIcon(17, null, null)));
		// The real calculator keeps type 0.
		assertEquals(0, find(1, "Calculator").itemType);
	}

	@Test
	public void unsetIconBringsBackTheAppsOwnIcon() throws Exception {
		openMenu(1, "Calculator");
		choose(home.getString(com.osilauncher.hd.R.string.change_icon));
		// A custom icon first, so unset_icon has one to remove.
		pickPicture(DeviceGallery.png(Color.RED, 300, 300));
		AppItem calculator = openMenu(1, "Calculator");
		choose(home.getString(com.osilauncher.hd.R.string.unset_icon));

		assertFalse(Color.RED == drawnCentre(1, "Calculator"));
		assertFalse(home.database.hasStaleIcon(calculator.getPackageName(), calculator.getClassName()));
	}

	@Test
	public void hideAppTakesItOffTheHomeScreenForGood() {
		AppItem camera = openMenu(1, "Camera");
		choose(home.getString(com.osilauncher.hd.R.string.hide_app));

		assertNull(find(1, "Camera"));
		// A location of -1 is the hidden state the database reports.
		assertEquals(-1, home.database.getItemPosition(camera).location);
		started.pause().stop().destroy();
		// A restart reads the saved state; the hidden app stays off every page and the dock.
		home = HomeDevice.startAgain().get();
		assertFalse(HomeDevice.describe(home).contains("Camera"));
	}

	@Test
	public void deleteBadgeOnASystemAppHidesItAfterConfirmation() {
		HomeDevice.fling(home.pageScrollView, true);
		// Looked up before hiding, since find returns null afterwards.
		AppItem recorder = find(2, "Sound Recorder");
		longPress(2, "Sound Recorder");
		tapBadge(2, "Sound Recorder");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(com.osilauncher.hd.R.string.message_want_to_hide), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertNull(find(2, "Sound Recorder"));
		assertEquals(-1, home.database.getItemPosition(recorder).location);
	}

	@Test
	public void deleteBadgeOnAShortcutRemovesItAfterConfirmation() {
		// Gives the application the install-shortcut permission before the broadcast is sent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
		SystemClock.sleep(3000);
		Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.GREEN);
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mum")
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")));
		// After idle the shortcut shows on page 1 as an IntentItem named "Mum".
		home.sendBroadcast(install);
		idle();
		IntentItem shortcut = (IntentItem) find(1, "Mum");
		assertNotNull(shortcut);

		longPress(1, "Mum");
		tapBadge(1, "Mum");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A shortcut's badge asks a different question from a system app's.
		assertEquals(home.getString(com.osilauncher.hd.R.string.message_confirm_remove_shortcut), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertNull(find(1, "Mum"));
		// The shortcut's row is deleted along with its icon.
		assertNull(home.database.getShortcutTitle(shortcut.id));
	}

	@Test
	public void deleteBadgeOnAnAppStartsTheSystemUninstall() {
		HomeDevice.fling(home.pageScrollView, true);
		longPress(2, "Chess");
		tapBadge(2, "Chess");

		// For an app not flagged as system, the badge shows no dialog and starts ACTION_DELETE for
		// its package.
		Intent uninstall = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.chess", uninstall.getDataString());
	}

	// ---- what the user does

	/** Long-presses the icon (edit mode starts and the icon is lifted), lets it go, then taps it: the item menu opens. */
	private AppItem openMenu(int page, String title) {
		// When edit mode is already on, as on a second openMenu in the same test, one tap opens
		// the menu.
		if (!home.controller.isSuspended())
			longPress(page, title);
		AppItem item = find(page, title);
		float[] at = centreOf(page, item);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		idle();
		return item;
	}

	private void longPress(int page, String title) {
		float[] at = centreOf(page, find(page, title));
		// The finger stays down through idle's 2.4 s of clock, long enough to start edit mode.
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		idle();
		assertTrue("edit mode", home.controller.isSuspended());
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		idle();
	}

	/** A tap on the "x" badge at the icon's top-left corner. */
	private void tapBadge(int page, String title) {
		float[] at = centreOf(page, find(page, title));
		// From the icon centre, half the icon size and the badge offsets lead to its top-left
		// corner.
		float x = at[0] - home.metrics.iconWidth / 2 - home.metrics.deleteButtonOffsetX;
		float y = at[1] - home.metrics.iconHeight / 2 - home.metrics.deleteButtonOffsetY;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** Picks the list entry with that text in the dialog on screen. */
	private void choose(String option) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Entries are matched by their text; a missing entry fails the test below.
			if (list.getAdapter().getItem(i).toString().equals(option)) {
				shadowOf(dialog).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no " + option + " in the dialog");
	}

	/** The icon changer started by the launcher asks for an image; the gallery gives back this file. */
	private void pickPicture(File file) {
		Intent changer = shadowOf(home).getNextStartedActivity();
		assertEquals(IconChangerActivity.class.getName(), changer.getComponent().getClassName());
		// The changer is not run by Robolectric on its own, so it is built here from the intent
		// the launcher sent.
		Activity activity = Robolectric.buildActivity(IconChangerActivity.class, changer).setup().get();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		// The gallery's answer carries the file's uri as the result data.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(DeviceGallery.uriOf(file)));
		idle();
		assertTrue(activity.isFinishing());
	}

	/** Edit mode keeps animations running, so the looper never idles: run 2.4 s of the clock, then let background work end. */
	private static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// At least 300 steps of 8 ms (2.4 s of clock); then up to 3000 steps in all while the
		// background executor has running or queued work. Each step runs at most 50 looper tasks,
		// and steps past 300 sleep 10 ms of real time so background threads can finish.
		for (int step = 0; step < 300 || (step < 3000 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty())); step++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(8));
			for (int i = 0; i < 50 && !looper.isIdle(); i++)
				looper.runOneTask();
			if (step >= 300)
				pause();
		}
	}

	private static void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Sent to the activity, so x and y are window coordinates.
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Returns the icon centre in the window, then the view's window origin; callers subtract the
	 * origin to get page coordinates.
	 */
	private float[] centreOf(int page, AppItem item) {
		PagedView view = page == 0 ? home.dock : home.getPageView(page);
		android.graphics.Point point = new android.graphics.Point();
		view.getPageLayout().getItemPosition(view.indexOf(item), view.getCount(), point);
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		return new float[] { origin[0] + point.x + home.metrics.iconWidth / 2f, origin[1] + point.y + home.metrics.iconHeight / 2f, origin[0], origin[1] };
	}

	private AppItem find(int page, String title) {
		PagedView view = page == 0 ? home.dock : home.getPageView(page);
		for (int i = 0; i < view.getCount(); i++)
			if (view.getItem(i) != null && title.equals(view.getItem(i).getTitle()))
				return view.getItem(i);
		// Null when no icon carries the title, which the hide and delete tests check.
		return null;
	}

	/** The colour the screen shows at the icon's centre. */
	private int drawnCentre(int page, String title) {
		float[] at = centreOf(page, find(page, title));
		// Window centre minus the page's origin gives the pixel in the page bitmap.
		return drawnPage(page).getPixel((int) at[0] - (int) at[2], (int) at[1] - (int) at[3]);
	}

	/** How wide the label under the icon is drawn: the span of painted pixels between the icon and the cell's bottom. */
	private int labelWidth(int page, AppItem item) {
		float[] at = centreOf(page, item);
		Bitmap screen = drawnPage(page);
		int centreX = (int) (at[0] - at[2]), centreY = (int) (at[1] - at[3]); // in the page
		int left = Integer.MAX_VALUE, right = -1;
		// Starts 4 dp below the icon, clear of its wobbling corners; the bottom is the icon's top,
		// minus its top padding, plus one cell height, clamped to the bitmap.
		int top = centreY + home.metrics.iconHeight / 2 + home.metrics.dpToPx(4); // below the wobbling icon's corners
		int bottom = Math.min(screen.getHeight(), centreY - home.metrics.iconHeight / 2 - home.metrics.iconPaddingTop + home.metrics.cellHeight);
		int end = Math.min(screen.getWidth(), centreX + home.metrics.cellWidth / 2);
		for (int y = top; y < bottom; y++)
			for (int x = Math.max(0, centreX - home.metrics.cellWidth / 2); x < end; x++)
				if (Color.alpha(screen.getPixel(x, y)) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		// Inclusive span: painted pixels from x = 10 to x = 59 give 50; no painted pixel gives 0.
		return right < 0 ? 0 : right - left + 1;
	}

	private Bitmap drawnPage(int page) {
		PagedView view = page == 0 ? home.dock : home.getPageView(page);
		// A fresh ARGB bitmap is fully transparent, so any pixel with alpha above zero was painted
		// by the view.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(screen));
		return screen;
	}
}
