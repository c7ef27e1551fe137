/*
 * Uses the launcher's services, wallpaper provider and status-bar link the way another program
 * would. It sends raw binder transactions built by call(), reads a content URI through the content
 * resolver, and compares the calls recorded by StatusBarService against expected lists. Replies to
 * icon and snapshot requests come back later to PngReceiver binders, so the tests settle the main
 * looper before reading png or received. wobble() and firstIconRow() help with the edit-mode
 * animation and with locating icons inside a snapshot.
 */
package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.example.statusbar.PngReceiver;
import com.example.statusbar.StatusBarService;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;

import net.norteza.ilauncher.paging.PagedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The launcher's services, its wallpaper provider and its link to the status-bar app (stubs/), as other programs use them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void launcherServiceTellsWhetherTheLauncherIsReady() throws Exception {
		// onBind on a service built by Robolectric returns the binder a client would receive on
		// binding.
		IBinder binder = Robolectric.setupService(LauncherService.class).onBind(new Intent());
		assertTrue(binder instanceof LauncherBinder);
		// The reply's int is 0 before any launcher activity exists, 1 once one has started, and 0
		// again after that activity is destroyed.
		assertEquals(0, call(binder, "com.launcher.il.ILauncherService", null).readInt());
		ActivityController<LauncherActivity> launcher = HomeDevice.start();
		assertEquals(1, call(binder, "com.launcher.il.ILauncherService", null).readInt());
		launcher.pause().stop().destroy();
		assertEquals(0, call(binder, "com.launcher.il.ILauncherService", null).readInt());
	}

	@Test
	public void springBoardSendsTheIconOfAnAppOnTheHomeScreen() throws Exception {
		LauncherActivity activity = HomeDevice.start().get();
		IBinder board = Robolectric.setupService(SpringBoardService.class).onBind(new Intent());
		PngReceiver icon = new PngReceiver(), absent = new PngReceiver();
		// APPS[7] supplies the package and class of an app placed on the home screen; the receiver
		// binder goes last so the service can post the PNG back to it.
		call(board, "iandroid.os.ISpringBoard", icon, HomeDevice.APPS[7][0], HomeDevice.APPS[7][1]);
		// An unknown component is still answered: its receiver is marked received but gets no PNG.
		call(board, "iandroid.os.ISpringBoard", absent, "com.example.absent", "com.example.absent.Main");
		HomeDevice.settle();
		Bitmap bitmap = BitmapFactory.decodeByteArray(icon.png, 0, icon.png.length);
		// The expected icon side is 20 dp in pixels at the activity's density, for example 20 px
		// at density 1 or 40 px at density 2.
		int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
		assertEquals(side + "x" + side, bitmap.getWidth() + "x" + bitmap.getHeight());
		assertTrue(absent.received);
		assertNull(absent.png);

		// an icon held by the finger in edit mode is sent all the same
		PagedView page = activity.getPageView(1);
		android.graphics.Point cell = new android.graphics.Point();
		// getItemPosition writes the top-left of item 1 on this page into cell; the touch lands 20
		// px inside it.
		page.getPageLayout().getItemPosition(1, page.getCount(), cell);
		long now = SystemClock.uptimeMillis();
		// A down with no up is a long press; after a second of animated time the controller
		// reports itself suspended, which is edit mode.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.x + 20, cell.y + 20, 0));
		wobble(1000);
		assertTrue(activity.controller.isSuspended());
		PngReceiver held = new PngReceiver();
		// The request is sent while edit mode is on; the next 100 ms of looper work deliver the
		// reply.
		call(board, "iandroid.os.ISpringBoard", held, "com.android.calculator2", "com.android.calculator2.Calculator");
		wobble(100);
		assertTrue(held.png != null);
	}

	@Test
	public void providerOpensTheWallpaperAsPng() throws Exception {
		// The controller's current bitmap is the reference the provider's PNG is compared with.
		Bitmap current = HomeDevice.start().get().controller.getWallpaperBitmap();
		Bitmap wallpaper;
		// The provider is reached through its content URI, as another app would;
		// try-with-resources closes the stream after decoding.
		try (InputStream in = HomeDevice.context().getContentResolver().openInputStream(Uri.parse("content://com.launcher.il/wallpaper"))) {
			wallpaper = BitmapFactory.decodeStream(in);
		}
		assertEquals(current.getWidth() + "x" + current.getHeight(), wallpaper.getWidth() + "x" + wallpaper.getHeight());
		assertEquals(current.getPixel(5, 5), wallpaper.getPixel(5, 5));
		assertTrue(isWallpaperBlue(wallpaper.getPixel(5, 5)));
	}

	@Test
	public void statusBarIsAttachedStyledAcquiredAndReleased() {
		StatusBarService.install();
		ActivityController<LauncherActivity> launcher = HomeDevice.start();
		launcher.pause();
		launcher.resume();
		HomeDevice.settle();
		// Expected order: start attaches, acquires and styles once; pause releases; resume
		// attaches and acquires again without styling.
		assertEquals(List.of(ATTACH, ACQUIRE + " true", STYLE, "release 2", ATTACH, ACQUIRE + " true"), StatusBarService.calls);
		assertTrue(StatusBarService.snapshotProvider != null);
	}

	@Test
	public void statusBarStartedAfterTheLauncherIsBound() {
		// With this set, unbinding a connection that was never bound throws
		// IllegalArgumentException, so leaving settings would fail if it unbound without having
		// bound.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true); // as a device does
		HomeDevice.start();
		ActivityController<PreferenceActivity> settings = Robolectric.buildActivity(PreferenceActivity.class).setup();
		View screen = settings.get().getWindow().getDecorView();
		// The back key goes through the decor view as a down then an up, which finishes the
		// settings screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.get().isFinishing());
		settings.pause().stop().destroy(); // no status-bar app: nothing was bound
		StatusBarService.install();
		// The status-bar app starts only after the launcher is running; it still receives one
		// attach, acquire and style.
		StatusBarService.launch();
		HomeDevice.settle();
		assertEquals(List.of(ATTACH, ACQUIRE + " true", STYLE), StatusBarService.calls);
	}

	@Test
	public void statusBarReadsASnapshotOfTheHomeScreen() throws Exception {
		StatusBarService.install();
		LauncherActivity activity = HomeDevice.start().get();
		// Both snapshot requests are sent before one settle, which delivers both replies.
		PngReceiver snapshot = StatusBarService.requestSnapshot(1f), half = StatusBarService.requestSnapshot(0.5f);
		HomeDevice.settle();
		Bitmap bitmap = BitmapFactory.decodeByteArray(snapshot.png, 0, snapshot.png.length);
		// The full-scale snapshot spans the content view plus the status bar's height.
		assertEquals(activity.contentView.getWidth() + "x" + (activity.contentView.getHeight() + activity.getStatusBarHeight()),
				bitmap.getWidth() + "x" + bitmap.getHeight());
		assertTrue(isWallpaperBlue(bitmap.getPixel(2, 2)));
		// at half the size the icons stand half as far down, below the status bar's half
		Bitmap small = BitmapFactory.decodeByteArray(half.png, 0, half.png.length);
		android.graphics.Point cell = new android.graphics.Point();
		// Item 0 of a four-item page; adding iconHalfWidth puts x on the middle column of that
		// icon.
		activity.getPageView(1).getPageLayout().getItemPosition(0, 4, cell);
		int x = cell.x + activity.metrics.iconHalfWidth;
		// One pixel of tolerance covers rounding when halving, for example a full-size first icon
		// row of 101 gives 50.5.
		assertEquals(firstIconRow(bitmap, x) / 2f, firstIconRow(small, x / 2), 1f);

		// create() alone styles the bar before any layout, so a snapshot request then is answered
		// with received set and no PNG.
		Robolectric.buildActivity(PreferenceActivity.class).create(); // a settings screen styles the bar before its first layout
		HomeDevice.settle();
		PngReceiver early = StatusBarService.requestSnapshot(1f);
		HomeDevice.settle();
		assertTrue(early.received);
		assertNull(early.png);
	}

	/**
	 * The leading space lets the package and activity name append directly to each verb in the
	 * expected call strings.
	 */
	private static final String LAUNCHER = " com.osilauncher.hd com.elbelix.launcher.LauncherActivity";
	private static final String ATTACH = "attach" + LAUNCHER, ACQUIRE = "acquire" + LAUNCHER,
			STYLE = "style" + LAUNCHER + " background 0 text 0";

	/** The device's wallpaper colour 0xFF336699, as a 16-bit bitmap keeps it. */
	private static boolean isWallpaperBlue(int color) {
		// Each channel must lie within 7 of the target, so red 0x33 (51) accepts 44 to 58, which
		// absorbs the precision lost in 16-bit storage.
		return Math.abs(Color.red(color) - 0x33) < 8 && Math.abs(Color.green(color) - 0x66) < 8 && Math.abs(Color.blue(color) - 0x99) < 8;
	}

	/** Time passes while the icons wobble: their animation posts itself again at once, so the looper is never idle. */
	private static void wobble(int millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Time moves in 8 ms steps, so 1000 ms is 125 steps.
		for (int t = 0; t < millis; t += 8) {
			// At most 100 tasks run per step, because the animation keeps reposting itself and the
			// loop would otherwise never end.
			for (int i = 0; i < 100 && !looper.isIdle(); i++)
				looper.runOneTask();
			// The clock moves only after the step's tasks run, so delayed posts fall due in the
			// next step.
			ShadowSystemClock.advanceBy(Duration.ofMillis(8));
		}
	}

	/** The first row, from the top, where the column leaves the wallpaper. */
	private static int firstIconRow(Bitmap snapshot, int x) {
		int y = 0;
		while (isWallpaperBlue(snapshot.getPixel(x, y)))
			y++;
		return y;
	}

	/** Transaction 1 of a launcher binder, as a client program sends it: the strings, then the receiver if any. */
	private static Parcel call(IBinder binder, String descriptor, IBinder receiver, String... strings) throws Exception {
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		// The interface token comes first so the receiving binder's interface check accepts the
		// parcel; the strings follow in order, then the optional receiver.
		data.writeInterfaceToken(descriptor);
		for (String s : strings)
			data.writeString(s);
		if (receiver != null)
			data.writeStrongBinder(receiver);
		binder.transact(1, data, reply, 0);
		// readException rethrows any exception the service wrote into the reply, failing the test;
		// otherwise the returned reply is positioned at the result, ready for readInt.
		reply.readException();
		return reply;
	}
}
