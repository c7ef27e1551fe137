package com.elbelix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PagedView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The stand-in device the launcher runs on under Robolectric: installed apps (launchable activities with labels)
 * declared to Robolectric's package manager, a wallpaper, and LauncherActivity started as Android starts HOME.
 */
public class HomeDevice {

	/** package, activity, label, and the intent action/scheme the system app answers, if any. */
	public static final String[][] APPS = {
			{ "com.android.dialer", "com.android.dialer.Dialer", "Phone", Intent.ACTION_DIAL, "tel" },
			{ "com.android.email", "com.android.email.Inbox", "Email", Intent.ACTION_SENDTO, "mailto" },
			{ "com.android.browser", "com.android.browser.BrowserActivity", "Browser", null, null },
			{ "com.android.music", "com.android.music.MusicBrowserActivity", "Music", "android.intent.action.MUSIC_PLAYER", null },
			{ "com.android.mms", "com.android.mms.ConversationList", "Messaging", Intent.ACTION_SENDTO, "smsto" },
			{ "com.android.camera", "com.android.camera.Camera", "Camera", null, null },
			{ "com.android.calculator2", "com.android.calculator2.Calculator", "Calculator", null, null },
			{ "com.example.notes", "com.example.notes.Main", "Notepad", null, null },
			{ "com.example.maps", "com.example.maps.Main", "Maps", null, null },
			{ "com.example.news", "com.example.news.Main", "News", null, null },
			{ "com.example.chess", "com.example.chess.Main", "Chess", null, null },
			{ "com.example.radio", "com.example.radio.Main", "Radio", null, null },
			{ "com.example.tasks", "com.example.tasks.Main", "Tasks", null, null },
			{ "com.example.books", "com.example.books.Main", "Books", null, null },
			{ "com.example.fitness", "com.example.fitness.Main", "Fitness", null, null },
			{ "com.example.podcasts", "com.example.podcasts.Main", "Podcasts", null, null },
			{ "com.example.translate", "com.example.translate.Main", "Translate", null, null },
			{ "com.example.recorder", "com.example.recorder.Main", "Recorder", null, null },
			{ "com.example.scanner", "com.example.scanner.Main", "Scanner", null, null },
			{ "com.example.wallet", "com.example.wallet.Main", "Wallet", null, null },
			{ "com.example.files", "com.example.files.Main", "Files", null, null },
			{ "com.example.games", "com.example.games.Main", "Games", null, null },
			{ "com.example.travel", "com.example.travel.Main", "Travel", null, null },
			{ "com.example.bank", "com.example.bank.Main", "Bank", null, null },
			{ "com.example.chat", "com.example.chat.Main", "Chat", null, null },
			{ "com.example.photos", "com.example.photos.Main", "Gallery", null, null } };

	public static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Declares one launchable app; a system app also answers its action. */
	public static void install(String packageName, String className, String label, String action, String scheme) {
		ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Only com.android. packages get FLAG_SYSTEM, so only they answer the resolver's probes.
		info.applicationInfo.flags = packageName.startsWith("com.android.") ? ApplicationInfo.FLAG_SYSTEM : 0;
		// The label and default icon go on both the application and the activity, so the launcher
		// finds a title and an icon.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
		packageManager.installPackage(info);
		ComponentName component = new ComponentName(packageName, className);
		android.content.pm.ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		activity.icon = android.R.drawable.sym_def_app_icon;
		// Every app gets the MAIN/LAUNCHER filter. The action filter is added only when given.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(component, launcher);
		if (action != null) {
			IntentFilter filter = new IntentFilter(action);
			if (scheme != null)
				filter.addDataScheme(scheme);
			packageManager.addIntentFilterForActivity(component, filter);
		}
	}

	/** Installs the apps, sets a wallpaper and starts the home screen until its pages are loaded. */
	public static ActivityController<LauncherActivity> start() {
		// Settings.getInstance keeps the first application's preferences; each test runs a new application
		org.robolectric.util.ReflectionHelpers.setStaticField(Settings.class, "instance", null);
		for (String[] app : APPS)
			install(app[0], app[1], app[2], app[3], app[4]);
		setWallpaper(0xFF336699);
		return startAgain();
	}

	/** Starts the home screen again, on the apps and data already there. */
	public static ActivityController<LauncherActivity> startAgain() {
		// setup runs the activity through create, start and resume. settle then lets the pages
		// load.
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, HOME).setup();
		settle();
		return controller;
	}

	public static void setWallpaper(int color) {
		Bitmap wallpaper = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(color);
		try {
			WallpaperManager.getInstance(context()).setBitmap(wallpaper);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper, background tasks and animations until nothing is left to do. */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// 40 rounds. Each runs up to 2000 tasks, advancing the clock 8 ms per task, idles 100 ms
		// and sleeps 10 ms of real time.
		for (int round = 0; round < 40; round++) {
			for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
				looper.runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(8));
			}
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// background tasks (the app loader, icon loading) may take longer than the rounds above: wait for them
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A wall-clock limit of 120 s. At the limit the loop simply ends; no failure is raised.
		long deadline = System.currentTimeMillis() + 120_000;
		while ((background.getActiveCount() > 0 || !background.getQueue().isEmpty() || !looper.isIdle())
				&& System.currentTimeMillis() < deadline) {
			for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
				looper.runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(8));
			}
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The titles of one page's icons, empty cells left out. */
	public static String titles(PagedView page) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < page.getCount(); i++) {
			AppItem item = page.getItem(i);
			if (item != null)
				titles.append(titles.length() == 0 ? "" : ", ").append(item.getTitle());
		}
		return titles.toString();
	}

	/** What the home screen shows: each page's icon titles, then the dock's. */
	public static String describe(LauncherActivity activity) {
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= activity.getPageCount(); p++)
			text.append("page ").append(p).append(": ").append(titles(activity.getPageView(p))).append('\n');
		return text.append("dock: ").append(titles(activity.dock)).append('\n').toString();
	}

	/** A tap on the icon at the given index of a page, as the finger gives it. */
	public static void tap(PagedView page, int index) {
		android.graphics.Point point = new android.graphics.Point();
		page.getPageLayout().getItemPosition(index, page.getCount(), point);
		long now = SystemClock.uptimeMillis();
		// 20 px in from the cell's top-left, in page coordinates, since the events go to the page
		// itself. The up comes 50 ms after the down.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x + 20, point.y + 20, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x + 20, point.y + 20, 0));
		settle();
	}

	/** A horizontal fling across the view, right to left when leftwards. */
	public static void fling(View view, boolean leftwards) {
		int width = view.getWidth(), y = view.getHeight() / 2;
		// Starts at 80% of the width and takes five moves of 12% each, ending at 20%. For a width
		// of 480, that is 384 to 96, 288 px in 60 ms.
		float from = leftwards ? width * 0.8f : width * 0.2f, step = (leftwards ? -1 : 1) * width * 0.12f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int k = 1; k <= 5; k++)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + k * 10, MotionEvent.ACTION_MOVE, from + k * step, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, from + 5 * step, y, 0));
		settle();
	}
}
