/*
 * Drives the search page of a started home screen with real input. The window's search request
 * opens the page, and virtual-keyboard key events sent to the decor view filter its list. A
 * held-then-released touch on a row starts that app, a tap on the bar's right button clears the
 * text, and the close-system-dialogs broadcast closes the page. HomeDevice.settle() follows each
 * step so that posted work has run before the assertions read the views.
 */
package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search page: the search key opens it, typed text lists the home screen's matching apps, a tapped row starts its app, clearing empties it, the home key closes it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchKeyOpensPageWhereTypedTextListsAppsToStart() {
		LauncherActivity activity = HomeDevice.start().get();
		activity.onSearchRequested(); // what the window calls for the search key
		HomeDevice.settle();
		assertEquals(View.VISIBLE, activity.searchPage.getVisibility());

		// getEvents turns the characters into the key events a virtual keyboard would send for
		// them, so the text reaches the focused search field as if typed.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("wal".toCharArray())) {
			activity.getWindow().getDecorView().dispatchKeyEvent(key); // the keyboard's typing; Wallet sits on the last page
		}
		HomeDevice.settle();
		SearchList list = activity.searchList;
		// The filter is expected to leave exactly one row, so the adapter's count and its first
		// item identify the match.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Wallet", ((SearchItem) list.getAdapter().getItem(0)).title);

		View row = list.getChildAt(0);
		// The touch point is the row's centre: half the list's width, and the row's top plus half
		// its height, both in the list's own coordinates.
		float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		HomeDevice.settle(); // the finger is held: the row under it is selected
		// The up event comes 300 ms after the down at the same point, so it ends a tap on the row
		// the down selected; the shadow then hands back the intent that tap started.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y, 0));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.wallet.Main", started.getComponent().getClassName());

		// While the bar holds text, its right button shows the clear string; once cleared, the
		// label is empty.
		assertEquals(activity.getString(com.osilauncher.hd.R.string.clear), activity.searchBar.rightButton.getText().toString());
		View clear = activity.searchBar.rightButton;
		clear.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		clear.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		HomeDevice.settle();
		assertEquals("", activity.searchBar.getText());
		assertEquals("", activity.searchBar.rightButton.getText().toString());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getChildCount());

		HomeDevice.context().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); // the home key
		HomeDevice.settle();
		assertEquals(View.GONE, activity.searchPage.getVisibility());
		// Besides being hidden, the closed page leaves the edit field unable to take focus, so
		// typing no longer reaches it.
		assertFalse(activity.searchBar.editText.isFocusable());
	}

	@Test
	public void anAppIsListedByItsWholeNameThoughItsLabelIsCutToTheCell() {
		// The label is longer than a home-screen cell can show, so the search title can be
		// compared with the full name given here.
		HomeDevice.install("com.android.soundrecorder", "com.android.soundrecorder.Main", "Sound Recorder Pro Max", null, null);
		LauncherActivity activity = HomeDevice.start().get();
		View screen = activity.getWindow().getDecorView();
		// Drawing the whole screen once lays out and renders the icon labels before the search
		// runs, so any cutting of a label to its cell has already happened.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		activity.onSearchRequested();
		HomeDevice.settle();
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("sound".toCharArray()))
			screen.dispatchKeyEvent(key);
		HomeDevice.settle();
		// The first result carries the whole label given at install, not the shortened text in the
		// cell.
		assertEquals("Sound Recorder Pro Max", ((SearchItem) activity.searchList.getAdapter().getItem(0)).title);
	}
}
