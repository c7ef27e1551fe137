package com.elbelix.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.osilauncher.hd.R;

import iandroid.ipc.ISnapshotProvider;

import java.lang.ref.WeakReference;

import net.norteza.ilauncher.dialog.OptionAdapter;
import net.norteza.ilauncher.drag.DragController;
import net.norteza.ilauncher.drag.IconDragger;
import net.norteza.ilauncher.drag.IconPlacer;
import net.norteza.ilauncher.drag.NewPageDropTask;
import net.norteza.ilauncher.drag.PlacementState;
import net.norteza.ilauncher.drag.WorkspaceDragController;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PageScrollView;
import net.norteza.ilauncher.paging.PagedView;

/**
 * The home screen activity. Page n sits at x = n * pageWidth in the scroll view, and HomeScreen
 * page indexes are 1-based. openFolder moves state 0 to 3 and closeFolder moves 5 to 4;
 * onPagesShown returns to 0.
 */
public class LauncherActivity extends Activity implements HomeScreen {
	public WallpaperController controller;
	IconDatabase database;
	AppLoader appLoader;
	GridConfig metrics;
	CellMetrics cellMetrics;
	TaskQueue taskQueue;
	Handler handler;
	Runnable refreshRunnable;
	ItemActions itemActions;
	PageRefresher pageRefresher;
	PageManager pageManager;
	IconDragger dragController;
	private DragController workspaceDrag;
	private WorkspaceDragController folderDrag;
	private IconPlacer openingDrop;
	private NewPageDropTask closingDrop;
	private PagingListener pagingListener;
	private AlertDialog dialog;
	private final ISnapshotProvider snapshotProvider = new ThumbnailRequestHandler(this);

	int state;
	int pageWidth;
	private int layoutMode;
	boolean paused;
	boolean screenOff;
	boolean externalLaunch;
	boolean forceRedraw;
	long lastResumeTime;
	long lastScanTime;

	ViewGroup rootLayout;
	View contentView;
	View splashView;
	View loadingView;
	View workspaceView;
	PageScrollView pageScrollView;
	ViewGroup pageLayer;
	PageIndicator pageIndicator;
	View shadowView;
	DockBar dock;
	View dockOverlay;
	View folderContainer;
	View folderBackground;
	PageScrollView folderScrollView;
	PageIndicator folderPageIndicator;
	View folderHeader;
	EditText titleEdit;
	View clearButton;
	AnimationOpenFolder folderAnimator;
	ScrollZone leftScrollZone;
	ScrollZone rightScrollZone;
	View searchPage;
	SearchBar searchBar;
	SearchList searchList;
	final java.util.Vector searchResults = new java.util.Vector();
	LaunchAnimator launchAnimator = new LaunchAnimator();

	PackageChangeReceiver packageReceiver;
	private ExternalAppsReceiver externalAppsReceiver;
	private BroadcastReceiver screenStateReceiver;
	private BroadcastReceiver resumeReceiver;
	private BroadcastReceiver notificationReceiver;
	private BroadcastReceiver badgeCountReceiver;
	private BroadcastReceiver shortcutInstallReceiver;
	private iandroid.system.mail.MailCountSource mailSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Application app = (Application) getApplication();
		// Held weakly so the application does not keep a destroyed activity alive.
		app.launcherRef = new WeakReference(this);

		handler = new Handler();
		controller = new WallpaperController(this, this);
		app.setPresenter(controller);
		database = controller.getIconRepository();
		metrics = controller.getLayoutConfig();
		cellMetrics = new CellMetrics();
		taskQueue = new TaskQueue();
		// Screen width until layout; updatePageLayout replaces it with the content view's width.
		pageWidth = getResources().getDisplayMetrics().widthPixels;

		setContentView(R.layout.launcher);
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		contentView = findViewById(R.id.contentView);
		splashView = findViewById(R.id.splashView);
		((android.widget.ImageView) splashView).setImageBitmap(database.getLogo());
		loadingView = findViewById(R.id.loadingView);
		workspaceView = findViewById(R.id.workspaceView);
		pageScrollView = (PageScrollView) findViewById(R.id.pageScrollView);
		pageLayer = (ViewGroup) findViewById(R.id.pageLayer);
		pageIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
		shadowView = findViewById(R.id.shadowView);
		dock = (DockBar) findViewById(R.id.dock);
		dockOverlay = findViewById(R.id.dockOverlay);
		folderContainer = findViewById(R.id.folderContainer);
		folderBackground = findViewById(R.id.folderBackground);
		folderScrollView = (PageScrollView) findViewById(R.id.folderScrollView);
		folderPageIndicator = (PageIndicator) findViewById(R.id.folderPageIndicator);
		folderHeader = findViewById(R.id.folderHeader);
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		clearButton = findViewById(R.id.clearButton);
		folderAnimator = (AnimationOpenFolder) findViewById(R.id.folderAnimator);
		leftScrollZone = (ScrollZone) findViewById(R.id.leftScrollZone);
		rightScrollZone = (ScrollZone) findViewById(R.id.rightScrollZone);
		searchPage = findViewById(R.id.searchPage);
		searchBar = (SearchBar) findViewById(R.id.searchBar);
		searchList = (SearchList) findViewById(R.id.searchList);

		controller.initPagers();
		pagingListener = new PagingListener(this);
		dock.initialize(metrics, controller.getCanvasState(), controller.getIconLoader(), controller);
		dock.initState();
		dock.setEventListener(pagingListener);
		dock.setIconContainer(controller);
		((FrameLayout.LayoutParams) pageIndicator.getLayoutParams()).bottomMargin = metrics.dockHeight;
		pageScrollView.setEventListener(new PagingCallback(this));
		pageManager = new PageManager(folderScrollView, folderPageIndicator, controller, this);

		dragController = new IconDragger(this, controller.getIconRenderer(), controller, this);
		workspaceDrag = new DragController(this, controller, metrics, handler);
		folderDrag = new WorkspaceDragController(this, controller, metrics, handler);
		openingDrop = new IconPlacer(this, controller);
		closingDrop = new NewPageDropTask(this, controller);

		itemActions = new ItemActions(this);
		pageRefresher = new PageRefresher(this);
		refreshRunnable = new DeferredRefreshRunnable(this);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightListener(this));
		folderScrollView.setOnTouchListener(new SwipeTouchListener(this));
		titleEdit.addTextChangedListener(new SearchTextWatcher(this));
		titleEdit.setOnKeyListener(new SearchKeyListener(this));
		titleEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		clearButton.setOnClickListener(new ClearSearchClickListener(this));
		searchList.fontProvider = controller.getFontProvider();
		searchList.launcherLayout = metrics;
		searchBar.editText.addTextChangedListener(new SearchQueryWatcher(this));
		searchList.setOnItemSelectedListener(new SearchResultSelectListener(this));

		controller.registerReceivers();
		controller.bindStatusBar();
		controller.updateWallpaperSize();

		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI; without this scheme the filter would match none
		// of them.
		packageFilter.addDataScheme("package");
		register(packageReceiver, packageFilter, null);

		externalAppsReceiver = new ExternalAppsReceiver(this);
		IntentFilter externalFilter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		externalFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		register(externalAppsReceiver, externalFilter, null);

		screenStateReceiver = new ScreenStateReceiver(this);
		register(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF), null);

		resumeReceiver = new ResumeReceiver(this);
		register(resumeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), null);

		notificationReceiver = new NotificationReceiver(this);
		register(notificationReceiver, new IntentFilter("iandroid.intent.action.NOTIFICATION_COUNT"), null);

		badgeCountReceiver = new BadgeCountReceiver(this);
		register(badgeCountReceiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"), null);

		shortcutInstallReceiver = new ShortcutInstallReceiver(this);
		// Only senders holding the install-shortcut permission are delivered to this receiver.
		register(shortcutInstallReceiver, new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"), "com.android.launcher.permission.INSTALL_SHORTCUT");
		mailSource = new iandroid.system.mail.MailCountSource(this, new ItemBadgeUpdater(this));

		// The loading view stays up until loading finishes.
		setLoading(this, true);
		pageLayer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	private void register(BroadcastReceiver receiver, IntentFilter filter, String permission) {
		// The export flag exists from Android 13; exported lets broadcasts sent by other apps
		// reach these receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, permission, null, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, filter, permission, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		externalLaunch = false;
		// elapsedRealtime does not jump when the wall clock is changed.
		lastResumeTime = SystemClock.elapsedRealtime();
		controller.refreshWallpaper();
		controller.registerStatusBarClient();
		controller.registerStatusBarId();
		// Back in state 6: if a launch is running, the page animation plays (state 2); otherwise
		// the workspace shows straight away.
		if (state == 6) {
			if (controller.isLaunching()) {
				state = 2;
				handler.post(new PageAnimationStarter(this));
			} else {
				state = 0;
				showWorkspace();
			}
			controller.clearLaunchFlags();
		} else if (screenOff && state == 0) {
			state = 2;
			handler.post(new PageAnimationStarter(this));
		}
		screenOff = false;
		// Posted, so the refresh runs after this resume has finished.
		handler.post(refreshRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		controller.removeStatusBarId();
		if (controller.isLaunching()) {
			handler.post(new HideAnimationRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (appLoader != null) {
			appLoader.cancel(true);
		}
		unregisterReceiver(packageReceiver);
		unregisterReceiver(externalAppsReceiver);
		unregisterReceiver(screenStateReceiver);
		unregisterReceiver(resumeReceiver);
		unregisterReceiver(notificationReceiver);
		unregisterReceiver(badgeCountReceiver);
		unregisterReceiver(shortcutInstallReceiver);
		mailSource.stop();
		controller.unregisterReceivers();
		controller.unregisterStatusBarClient();
		handler.removeCallbacks(refreshRunnable);
		Application app = (Application) getApplication();
		// Cleared only if it still points here; a newer launcher may already have replaced it.
		if (app.getLauncher() == this) {
			app.launcherRef = null;
		}
	}

	@Override
	public boolean onSearchRequested() {
		searchPage.setVisibility(View.VISIBLE);
		searchBar.setFocusable(true);
		searchBar.editText.requestFocus();
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Square and undefined orientations count as portrait.
		metrics.isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
		// The page index is read now and the scroll posted, so the scroll runs after the new
		// layout.
		handler.post(new PageScrollRunnable(this, getCurrentPageIndex()));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Outside a drag, or while a drop runs, touches reach the views as usual.
		if (!dragController.isDragging() || dragController.isDropping()) {
			return super.dispatchTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				dragController.moveTo(x, y);
				// Each move stops placement and up or cancel starts it, so placement runs only
				// after the pointer is lifted.
				getPlacementState().stop();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragController.moveTo(x, y);
				getPlacementState().start();
				break;
		}
		// During a drag every event is consumed, so views underneath never see it.
		return true;
	}

	static void setLoading(LauncherActivity activity, boolean loading) {
		activity.loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	static void setAppType(LauncherActivity activity, AppItem item) {
		activity.closeDialogs();
		OptionAdapter adapter = new OptionAdapter(activity, activity.controller.createDefaultApps());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.set_app_type);
		builder.setAdapter(adapter, new ItemTypeSelectListener(activity, adapter, item));
		builder.setNegativeButton(android.R.string.cancel, null);
		// Kept so closeDialogs can dismiss it later.
		activity.dialog = builder.show();
	}

	static void applyLayoutChange(LauncherActivity activity, int layoutMode, int columns) {
		activity.layoutMode = layoutMode;
		activity.controller.onLayoutChanged();
		activity.updatePageLayout(true);
	}

	static void bindPage(LauncherActivity activity, PagedView page) {
		page.bind(activity.controller.getDragAnimation(), activity.controller, activity.controller.getIconRenderer(), null);
		page.setPageLayout(activity.controller.getPageLayout());
		page.setEventListener(activity.pagingListener);
		page.setIconContainer(activity.controller);
		// A page added while the controller is suspended starts with beginDrag already called.
		if (activity.controller.isSuspended()) {
			page.beginDrag();
		}
	}

	static void resolveItemType(LauncherActivity activity, AppItem item) {
		ActivityResolver resolver = activity.controller.getActivityResolver();
		// Only items of type 0 get a slot; a type already set is kept.
		if (item.itemType == 0) {
			item.itemType = resolver.slotOf(item.getPackageName(), item.getClassName());
		}
	}

	/**
	 * Builds an item for a launchable activity; the icon is loaded only when asked, so callers can
	 * defer it.
	 */
	AppItem createAppItem(ResolveInfo info, PackageManager pm, boolean loadIcon) {
		String packageName = info.activityInfo.applicationInfo.packageName;
		String className = info.activityInfo.name;
		ActivityResolver resolver = controller.getActivityResolver();
		int slot = resolver.slotOf(packageName, className);
		AppItem item = resolver.createSlotItem(slot, packageName, className, database);
		item.setComponent(packageName, className);
		item.title = info.loadLabel(pm).toString();
		item.isSystem = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		// Only system apps can be locked.
		item.isLocked = item.isSystem && resolver.acceptsSlot(slot, packageName, className);
		item.resolve(pm);
		if (loadIcon) {
			item.loadIcon(controller.getIconLoader());
		}
		return item;
	}

	PlacementState getPlacementState() {
		// States 3, 4 and 5 each have their own placement handler; every other state uses the
		// workspace one.
		return state == 5 ? folderDrag : state == 3 ? openingDrop : state == 4 ? closingDrop : workspaceDrag;
	}

	int getStatusBarHeight() {
		// Looked up by name in the platform resources; 0 when no such dimen exists.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	int computeColumns() {
		return GridConfig.columns;
	}

	boolean isDockHidden() {
		return dock.getVisibility() != View.VISIBLE;
	}

	void runAfterDecorLayout(Runnable runnable) {
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new DecorLayoutListener(this, runnable));
	}

	void runWhenReady(Runnable runnable) {
		dock.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this, runnable));
	}

	void onPagesLoaded() {
		updatePageIndicator();
		// Events queued while pages loaded are replayed here, and later ones are handled at once.
		packageReceiver.processPending();
		externalAppsReceiver.processPending();
		mailSource.start();
	}

	void onPagesShown() {
		state = 0;
		updateScrollState();
	}

	void onDataChanged() {
		controller.applyToAllIcons(true, new PlaceholderIconFilter(this));
	}

	void showDock(boolean animate) {
		dock.setVisibility(View.VISIBLE);
		if (animate) {
			dock.startAnimation(AnimationUtils.loadAnimation(this, R.anim.app_enter));
		}
		showWorkspace();
	}

	void showWorkspace() {
		workspaceView.setVisibility(View.VISIBLE);
	}

	void scrollToFirstPage(boolean animate) {
		showWorkspace();
		if (animate) {
			// Page 1 sits one page width in, since page n is at x = n * pageWidth.
			pageScrollView.smoothScrollTo(pageWidth, 0);
		} else {
			pageScrollView.scrollTo(pageWidth, 0);
		}
	}

	void updatePageLayout(boolean relayout) {
		// Width of the laid-out content view; 0 before the first layout.
		pageWidth = contentView.getWidth();
		// 1-based to match getPageView.
		for (int i = 1; i <= getPageCount(); i++) {
			PagedView page = getPageView(i);
			page.setPageLayout(controller.getPageLayout());
			if (relayout) {
				page.requestLayout();
			}
		}
		dock.requestLayout();
	}

	void updateScrollState() {
		updatePageIndicator();
		PagedView page = getPageView(getCurrentPageIndex());
		if (page != null) {
			page.preloadIcons();
		}
	}

	void finishUpdate() {
		handler.post(refreshRunnable);
	}

	void refreshState() {
		// Empty pages go first so the indicator shows the new count.
		controller.removeEmptyPages();
		updatePageIndicator();
	}

	void closeDialogs() {
		if (dialog != null) {
			dialog.dismiss();
			// Set to null so a second call does nothing.
			dialog = null;
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public int getLayoutMode() {
		return layoutMode;
	}

	@Override
	public ISnapshotProvider getSnapshotProvider() {
		return snapshotProvider;
	}

	@Override
	public int getScreenCount() {
		return 1;
	}

	@Override
	public int getPageWidth() {
		return pageWidth;
	}

	@Override
	public int getScrollOffset() {
		return pageScrollView.getScrollX();
	}

	@Override
	public int getPageCount() {
		return pageScrollView.getContentCount();
	}

	@Override
	public boolean hasPages() {
		return getPageCount() > 0;
	}

	@Override
	public PagedView getPageView(int index) {
		// Callers pass 1-based indexes; the scroll view counts from 0.
		return (PagedView) pageScrollView.getPageView(index - 1);
	}

	@Override
	public int indexOfPageView(PagedView page) {
		for (int i = 1; i <= getPageCount(); i++) {
			if (getPageView(i) == page) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCurrentPageIndex() {
		return pageScrollView.getCurrentContentIndex() + 1;
	}

	@Override
	public boolean isPageVisible(int index) {
		return pageScrollView.isPageVisible(index - 1);
	}

	@Override
	public PagedView getHoverPage() {
		return (PagedView) pageScrollView.getScrollingTarget();
	}

	@Override
	public PagedView addPage() {
		PagedView page = new PagedView(this);
		bindPage(this, page);
		pageScrollView.addPage(page);
		updatePageIndicator();
		return page;
	}

	@Override
	public void removePage(int index) {
		pageScrollView.removePage(index - 1);
	}

	@Override
	public void updatePages(boolean animate) {
		int count = getPageCount();
		// If the view is past the last page, it scrolls back to x = count * pageWidth; e.g. 3
		// pages of 720px: 2160.
		if (count > 0 && getCurrentPageIndex() > count) {
			if (animate) {
				pageScrollView.smoothScrollTo(count * pageWidth, 0);
			} else {
				pageScrollView.scrollTo(count * pageWidth, 0);
			}
		}
		updatePageIndicator();
	}

	@Override
	public void updatePageIndicator() {
		pageIndicator.setPageCount(getPageCount());
		// Skipped before layout to avoid a divide by zero; e.g. scrollX 1440 with 720px pages
		// gives position 1, the second page.
		if (pageWidth > 0) {
			pageIndicator.setCurrentPage(pageScrollView.getScrollX() / pageWidth - 1);
		}
	}

	@Override
	public DockBar getDockBar() {
		return dock;
	}

	@Override
	public int getDockTop() {
		return dock.getTop();
	}

	@Override
	public void updateDock(boolean animate) {
		dock.removeNulls();
		dock.invalidate();
	}

	@Override
	public PageManager getPageManager() {
		return pageManager;
	}

	@Override
	public void openFolder(PageContainer folder, IconSlot slot, Runnable onDone) {
		// Only from state 0; a call during any other state is ignored.
		if (state != 0) {
			return;
		}
		// The folder may be in the dock or on the current page.
		PagedView page = dock.indexOf(folder) >= 0 ? dock : getPageView(getCurrentPageIndex());
		int index = page.indexOf(folder);
		state = 3;
		titleEdit.setText(folder.getTitle());
		setTitleEditable(false);
		pageManager.bind(page, folder);
		folderContainer.setVisibility(View.VISIBLE);
		folderAnimator.open(false, page, index, folder.getCurrentPage(), pageIndicator, folderPageIndicator, this, controller,
				null, null, slot, false, new OpenAnimationCallback(this, page, folder, onDone));
		workspaceView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void closeFolder(boolean animate, Runnable onDone) {
		// Only an open folder (state 5) can close; other calls are ignored.
		if (state != 5) {
			return;
		}
		state = 4;
		controller.hideKeyboard(titleEdit);
		titleEdit.clearFocus();
		folderHeader.setVisibility(View.GONE);
		PagedView page = pageManager.getCurrentPage();
		PageContainer folder = pageManager.release();
		int index = page.indexOf(folder);
		RegionBitmapListener callback = new CloseAnimationCallback(this, folder, animate, page, index, onDone);
		if (animate) {
			folderAnimator.open(true, page, index, folder.getCurrentPage(), pageIndicator, folderPageIndicator, this, controller,
					null, null, null, false, callback);
		} else {
			// Without animation the callback runs at once with no bitmap, so both paths finish the
			// same way.
			callback.onBitmapReady(null, null, false);
		}
	}

	@Override
	public void updateFolderView() {
		folderPageIndicator.setPageCount(pageManager.getPageCount());
		folderHeader.invalidate();
	}

	@Override
	public void setTitleEditable(boolean editable) {
		titleEdit.setEnabled(editable);
		titleEdit.setFocusableInTouchMode(editable);
		// The clear button shows only while the title is editable and not empty.
		clearButton.setVisibility(editable && titleEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public String getFolderTitle() {
		return titleEdit.getText().toString();
	}

	@Override
	public void restoreFolderTitle(String title) {
		titleEdit.setText(title);
	}

	@Override
	public IconDragger getDragController() {
		return dragController;
	}

	@Override
	public void setInteractive(boolean interactive) {
		pageScrollView.setTouchScrollEnabled(interactive);
	}

	@Override
	public boolean isBusy() {
		return pageScrollView.isScrollerActive();
	}

	@Override
	public boolean isAddDisabled() {
		// An index below 1 lies before the first page, where nothing can be added.
		return getCurrentPageIndex() < 1;
	}

	@Override
	public boolean isActive() {
		return !paused;
	}

	@Override
	public void scrollToNext(int velocity, int mode, Runnable onDone) {
		pageScrollView.scrollToNext(velocity, mode, onDone);
	}

	@Override
	public void scrollToPrevious(int velocity, int mode, Runnable onDone) {
		pageScrollView.scrollToPrevious(velocity, mode, onDone);
	}

	@Override
	public void onRestoreFinished() {
		pageRefresher.refresh();
	}

	@Override
	public void setWallpaperDrawable(Drawable drawable) {
		rootLayout.setBackground(drawable);
	}

	@Override
	public void setColorMode(int colorMode) {
		pageIndicator.setColorTheme(colorMode);
		folderPageIndicator.setColorTheme(colorMode);
		folderHeader.setBackgroundResource(controller.getFolderTitleIcon());
	}

	@Override
	public void refresh() {
		// forceRedraw is true only for the length of this refresh call.
		forceRedraw = true;
		pageRefresher.refresh();
		forceRedraw = false;
	}
}
