/*
 * Drives a running launcher through edit gestures with synthetic touch events and simulated time,
 * then checks the live pages and, after a restart, the stored layout. Each test starts the home
 * screen from HomeDevice and reads icon centres from page layouts. Gestures go longPress, then
 * dragTo and hold, then lift, because moves only drag what a long press has picked up. wait acts
 * as the clock: it runs main-looper tasks, advances the system clock, draws frames and lets
 * background tasks finish, so every gesture step ends with one. pressHome is called before
 * checking saved state.
 */
package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import net.norteza.ilauncher.drag.WobbleIcon;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Editing the home screen as the finger does it: long press, drags over time, drops, and the home key to leave. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

	/**
	 * Reassigned by every start or restart, so the helpers always act on the current activity.
	 */
	private LauncherActivity home;
	/**
	 * Shared by every event of one gesture; each MotionEvent must carry the down time of the touch
	 * that began it.
	 */
	private long downTime;
	/**
	 * The last point the finger reached; dragTo starts from it, and hold and lift use it.
	 */
	private Point finger;

	/** Where the finger touches the icon at the given index of a page, in window coordinates. */
	private Point icon(PagedView page, int index) {
		Point cell = new Point();
		// Cell origin of the item within its page, then shifted by the page's window position and
		// by half an icon to hit the centre.
		page.getPageLayout().getItemPosition(index, page.getCount(), cell);
		int[] location = new int[2];
		page.getLocationInWindow(location);
		return new Point(location[0] + cell.x + home.metrics.iconHalfWidth, location[1] + cell.y + home.metrics.iconHalfHeight);
	}

	private void touch(int action, Point at) {
		// A single pointer at the point with no meta state, stamped with the current simulated
		// uptime.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0);
		home.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Time passes, 8 ms a tick, for the main looper (animations re-post at once) and the background tasks. */
	private void wait(int millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Runs for at least millis of simulated time, then continues up to one more simulated
		// minute while the AsyncTask pool still has active or queued work.
		for (int t = 0; t < millis || t < millis + 60000 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); t += 8) {
			// At most 100 tasks per tick, so animations that repost at once cannot stall the tick.
			for (int i = 0; i < 100 && !looper.isIdle(); i++)
				looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(8));
			// Every second 8 ms tick, so a frame every 16 ms.
			if (t % 16 == 0)
				drawFrame();
			// Past the requested time only background threads still need progress, so they get
			// real time.
			if (t >= millis)
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
		}
	}

	private android.graphics.Canvas display;

	/** The display draws the window, as a device does every frame (animations advance in onDraw). */
	private void drawFrame() {
		android.view.View screen = home.getWindow().getDecorView();
		// The bitmap is sized once, from the decor view at its first draw; later frames reuse it.
		if (display == null)
			display = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
					android.graphics.Bitmap.Config.ARGB_8888));
		screen.draw(display);
	}

	/** Finger down on a point and held past the long-press timeout. */
	private void longPress(Point at) {
		downTime = SystemClock.uptimeMillis();
		finger = at;
		touch(MotionEvent.ACTION_DOWN, at);
		// The extra 100 ms lets the looper fire the long-press callback.
		wait(ViewConfiguration.getLongPressTimeout() + 100);
	}

	/** The held finger slides to a point in small steps, 16 ms apart. */
	private void dragTo(Point to) {
		Point from = finger;
		for (int step = 1; step <= 10; step++) {
			// Linear steps that land on the target at step 10; a move from x 0 to 100 passes 10,
			// 20, ... 100.
			finger = new Point(from.x + (to.x - from.x) * step / 10, from.y + (to.y - from.y) * step / 10);
			touch(MotionEvent.ACTION_MOVE, finger);
			wait(16);
		}
	}

	/** The finger stays still for a while; the screen still gets its move events. */
	private void hold(int millis) {
		// Repeated moves at the same point, 50 ms apart; the duration is rounded up to a multiple
		// of 50.
		for (int t = 0; t < millis; t += 50) {
			touch(MotionEvent.ACTION_MOVE, finger);
			wait(50);
		}
	}

	private void lift() {
		touch(MotionEvent.ACTION_UP, finger);
		// A second of simulated time for the drop and any work it starts to settle.
		wait(1000);
	}

	/** The home key pressed while the home screen is in front: the system closes its dialogs. */
	private void pressHome() {
		// The same broadcast the system sends on a home key press, with reason homekey.
		home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		wait(1000);
	}

	/** A point near the left edge of an icon, where a finger grabs it to push it across the right screen edge. */
	private Point leftPart(Point center) {
		// Grabbed 4 px inside the left edge, so when the finger reaches the last pixel column the
		// icon already extends past the screen edge.
		return new Point(center.x - home.metrics.iconHalfWidth + 4, center.y);
	}

	/**
	 * Index 1 is the first home page in these tests.
	 */
	private PagedView page(int index) {
		return home.getPageView(index);
	}

	@Test
	public void longPressEntersEditModeAndHomeLeavesIt() {
		home = HomeDevice.start().get();
		PagedView first = page(1);
		// Taken before the press, to show that a long press and lift alone reorder nothing.
		String before = HomeDevice.titles(first);
		longPress(icon(first, 1));
		// Edit mode: icons on this page wobble and icons on the next page can be deleted.
		assertTrue(home.controller.isSuspended());
		AppItem other = first.getItem(0);
		assertTrue(other.getAnimation() instanceof WobbleIcon);
		assertTrue(page(2).getItem(0).isDeletable());
		lift();
		assertEquals(before, HomeDevice.titles(first));
		pressHome();
		assertFalse(home.controller.isSuspended());
		assertEquals(null, other.getAnimation());
	}

	@Test
	public void dragToAnotherCell() {
		home = HomeDevice.start().get();
		PagedView first = page(1);
		longPress(icon(first, 0));
		Point third = icon(first, 2);
		// Settings, at index 0, comes to rest near the right edge of the third cell, so Calculator
		// and Camera shift left and Settings takes that cell.
		dragTo(new Point(third.x + home.metrics.iconHalfWidth - 2, third.y));
		hold(600);
		lift();
		pressHome();
		assertEquals("Calculator, Camera, Settings, Messaging", HomeDevice.titles(first));
		// The restart reads the layout back from storage, so the same order proves it was saved.
		home = HomeDevice.startAgain().get();
		assertEquals("Calculator, Camera, Settings, Messaging", HomeDevice.titles(page(1)));
	}

	@Test
	public void dragAcrossTheEdgeToTheNextPage() {
		home = HomeDevice.start().get();
		// Moves to page 2 first, so the edge drag should turn to page 3.
		HomeDevice.fling(home.pageScrollView, true);
		assertEquals(2, home.getCurrentPageIndex());
		longPress(leftPart(icon(page(2), 0)));
		dragTo(new Point(home.pageWidth - 1, home.getDockTop() - 10));
		// Holds at the edge until the page turns, for at most about 2 s, rather than for a fixed
		// time.
		for (int t = 0; t < 2000 && home.getCurrentPageIndex() == 2; t += 50)
			hold(50);
		assertEquals(3, home.getCurrentPageIndex());
		dragTo(icon(page(3), 5));
		lift();
		pressHome();
		assertEquals("Translate, Travel, Wallet, Bank", HomeDevice.titles(page(3)));
		home = HomeDevice.startAgain().get();
		assertEquals("Translate, Travel, Wallet, Bank", HomeDevice.titles(page(3)));
	}

	@Test
	public void dragOntoANewPage() {
		home = HomeDevice.start().get();
		HomeDevice.fling(home.pageScrollView, true);
		HomeDevice.fling(home.pageScrollView, true);
		longPress(leftPart(icon(page(3), 0)));
		// Four pages, with page 3 the last, so holding at its right edge must create page 4.
		assertEquals(4, home.getPageCount());
		dragTo(new Point(home.pageWidth - 1, home.getDockTop() - 10));
		hold(1500);
		assertEquals(4, home.getCurrentPageIndex());
		dragTo(icon(page(4), 5));
		lift();
		pressHome();
		// The new page holds only the dropped icon, and it survives the restart.
		assertEquals("Translate", HomeDevice.titles(page(4)));
		home = HomeDevice.startAgain().get();
		assertEquals("Translate", HomeDevice.titles(page(4)));
	}

	@Test
	public void dragIntoTheDock() {
		home = HomeDevice.start().get();
		// The fourth dock icon is dragged onto page 1 and dropped there, leaving the dock with
		// three.
		longPress(icon(home.dock, 3));
		dragTo(icon(page(1), 3));
		dragTo(new Point(finger.x, finger.y + home.metrics.cellHeight));
		hold(400);
		lift();
		assertEquals("Phone, Email, Browser", HomeDevice.titles(home.dock));
		longPress(icon(page(1), 0));
		// Settings, from page 1 index 0, goes to the right end of the dock row and takes the freed
		// fourth place.
		dragTo(new Point(home.pageWidth - 10, icon(home.dock, 2).y));
		hold(600);
		lift();
		pressHome();
		assertEquals("Phone, Email, Browser, Settings", HomeDevice.titles(home.dock));
		assertEquals("Calculator, Camera, Messaging, Music", HomeDevice.titles(page(1)));
		home = HomeDevice.startAgain().get();
		assertEquals("Phone, Email, Browser, Settings", HomeDevice.titles(home.dock));
	}

	/** Settings dropped onto Camera on the first page: the folder is made and opens. */
	private PageContainer dropSettingsOntoCamera() {
		home = HomeDevice.start().get();
		longPress(icon(page(1), 0));
		dragTo(icon(page(1), 2));
		hold(400);
		lift();
		// 5 is the state asserted in these tests whenever a folder is open.
		assertEquals(5, home.state);
		// Camera sat at index 2; with Settings gone from index 0 the folder now sits at index 1.
		return (PageContainer) page(1).getItem(1);
	}

	private String titles(PageContainer folder) {
		java.util.Vector items = new java.util.Vector();
		folder.collectItems(items);
		StringBuilder titles = new StringBuilder();
		for (Object item : items)
			titles.append(titles.length() == 0 ? "" : ", ").append(((AppItem) item).getTitle());
		return titles.toString();
	}

	private void tap(Point at) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, at);
		// 50 ms between down and up stays far below the long-press timeout, so this counts as a
		// tap.
		wait(50);
		touch(MotionEvent.ACTION_UP, at);
		wait(1000);
	}

	@Test
	public void dropOntoAnIconMakesAFolderThatOpensAndCloses() {
		PageContainer folder = dropSettingsOntoCamera();
		assertEquals("Camera, Settings", titles(folder));
		pressHome();
		assertEquals(0, home.state);
		pressHome();
		home = HomeDevice.startAgain().get();
		PageContainer saved = (PageContainer) page(1).getItem(1);
		assertEquals("Camera, Settings", titles(saved));
		tap(icon(page(1), 1));
		assertEquals(5, home.state);
		assertEquals(android.view.View.VISIBLE, home.folderBackground.getVisibility());
		assertTrue(home.folderBackground.getBackground() != null);
		// While the folder is open, the page manager shows the folder's own single page.
		assertEquals(1, home.pageManager.getPageCount());
		assertEquals("Camera, Settings", HomeDevice.titles(home.pageManager.getCurrentPageView()));
		// A tap left of the folder window, halfway down its height, lands outside the folder and
		// closes it.
		tap(new Point(home.metrics.folderLeft / 2, home.metrics.folderTop + home.metrics.folderHeight / 2));
		assertEquals(0, home.state);
		assertEquals(android.view.View.GONE, home.folderContainer.getVisibility());
	}

	@Test
	public void dragOutOfAFolderLeavesItsLastItemInItsPlace() {
		dropSettingsOntoCamera();
		PagedView inside = home.pageManager.getCurrentPageView();
		longPress(icon(inside, 1));
		// 20 px below the folder window; holding there closes the folder while the icon is still
		// held, which the state 0 check confirms.
		dragTo(new Point(finger.x, home.metrics.folderTop + home.metrics.folderHeight + 20));
		hold(600);
		assertEquals(0, home.state);
		dragTo(icon(page(1), 3));
		lift();
		pressHome();
		// Camera, the folder's last item, stands where the folder was, and Settings lands at index
		// 3.
		assertEquals("Calculator, Camera, Messaging, Settings", HomeDevice.titles(page(1)));
	}

	/** A folder of two full pages: an icon held on its cell stays there; dropped on the last page, that page's last app goes on. */
	@Test
	public void dragInAFolderOfTwoFullPages() {
		// A full start-to-destroy cycle, then the layout is written straight into the database for
		// startAgain to load.
		HomeDevice.start().pause().stop().destroy();
		IconDatabase db = IconDatabase.getInstance(HomeDevice.context());
		PageContainer folder = db.createFolder(null, "Many");
		// The folder goes on page 1 at place 4; packShorts pairs a page with a place.
		db.setItemLocation(folder, IconDatabase.packShorts(1, 4));
		for (int i = 0; i < 18; i++)
			db.setAppFolder(HomeDevice.APPS[i + 7][0], HomeDevice.APPS[i + 7][1], folder.id, IconDatabase.packShorts(i / 9, i % 9));
		home = HomeDevice.startAgain().get();
		tap(icon(page(1), 4));
		PageManager pages = home.pageManager;
		// A long hold on place 5 of the folder's first page must not turn the page.
		longPress(icon(pages.getCurrentPageView(), 5));
		hold(1500);
		assertEquals(0, pages.getCurrentIndex());
		// One icon width past the right edge of the folder grid, where holding turns the folder to
		// its second page.
		dragTo(new Point(home.metrics.gridLeft + home.metrics.gridWidth + home.metrics.iconWidth, finger.y));
		hold(1500);
		assertEquals(1, pages.getCurrentIndex());
		dragTo(icon(pages.getCurrentPageView(), 4));
		lift();
		pressHome();
		assertEquals("Notepad, Maps, News, Chess, Radio, Books, Fitness, Podcasts, Translate, Recorder, Scanner, Wallet, Files, Games, "
				+ "Travel, Bank, Tasks, Chat", titles((PageContainer) page(1).getItem(4)));
	}

	@Test
	public void aShortcutLeftAloneInAFolderKeepsItsPlaceAfterARestart() {
		home = HomeDevice.start().get();
		// The INSTALL_SHORTCUT permission lets the broadcast below add its shortcut.
		shadowOf((android.app.Application) HomeDevice.context()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		home.sendBroadcast(SystemEventsTest.installShortcut("Example"));
		wait(1000);
		// The new shortcut sits at page 1 index 4 and is dropped onto Camera at index 2.
		longPress(icon(page(1), 4));
		dragTo(icon(page(1), 2));
		hold(400);
		lift();
		assertEquals("Camera, Example", titles((PageContainer) page(1).getItem(2)));
		// Camera, first in the folder, is dragged out, leaving the shortcut alone there.
		longPress(icon(home.pageManager.getCurrentPageView(), 0));
		dragTo(new Point(finger.x, home.metrics.folderTop + home.metrics.folderHeight + 20));
		hold(600);
		dragTo(icon(page(1), 3));
		lift();
		pressHome();
		String shown = HomeDevice.titles(page(1));
		// Only the start of the order is fixed; after the restart the whole list must match.
		assertTrue(shown, shown.startsWith("Settings, Calculator, Example, "));
		home = HomeDevice.startAgain().get();
		assertEquals(shown, HomeDevice.titles(page(1)));
	}

	@Test
	public void renameAFolderThroughItsTitle() {
		PageContainer folder = dropSettingsOntoCamera();
		// Clears the title field of the folder that was just opened.
		home.clearButton.performClick();
		assertEquals("", home.titleEdit.getText().toString());
		home.titleEdit.append("Work");
		// Enter commits the title to both the folder and its database row.
		home.titleEdit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		wait(100);
		assertEquals("Work", folder.getTitle());
		assertEquals("Work", home.database.getFolderTitle(folder.id));
		// Cleared again, then focus leaves the field: the field shows the saved title again, and
		// the database keeps it.
		home.clearButton.performClick();
		home.contentView.requestFocus();
		wait(100);
		assertEquals("Work", home.titleEdit.getText().toString());
		assertEquals("Work", home.database.getFolderTitle(folder.id));
	}
}
