/*
 * Acts as the home screen's central controller: the constructor builds the shared settings, grid
 * configuration, icon database, loaders and renderers, and every other method reaches the
 * HomeScreen host through screenHost. It turns the system wallpaper into a one-page bitmap or a
 * live-wallpaper placeholder, derives an average colour from it to choose white or black labels,
 * and caches a blurred dock background. pauseLauncher and restoreLayout move the dock and pages
 * into and out of drag mode, the add methods place a dragged icon onto a home page or the page
 * manager's page, and applyToAllIcons walks every icon with a filter. As a PageContainer it
 * exposes the dock as page 0 and home pages as 1..N. initPagers must run before any drop, launch
 * or pause call, because the layout and animation fields stay null until then.
 */
package com.elbelix.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.osilauncher.hd.R;

import iandroid.graphics.GraphicUtils;
import iandroid.ipc.IStatusBar;
import iandroid.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.norteza.ilauncher.dialog.OptionItem;
import net.norteza.ilauncher.drag.DragAnimation;
import net.norteza.ilauncher.drag.IconDragger;
import net.norteza.ilauncher.drag.DropListener;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.GridPageLayout;
import net.norteza.ilauncher.paging.HomePageLayout;
import net.norteza.ilauncher.paging.PageViewBase;
import net.norteza.ilauncher.paging.PagedView;
import net.norteza.ilauncher.wallpaper.BitmapWallpaperDrawable;
import net.norteza.ilauncher.wallpaper.LiveWallpaperDrawable;

public class WallpaperController implements com.elbelix.launcher.PageContainer {

    /**
     * Bound to the looper of the thread that builds the controller; blur tasks and drop animations
     * are posted here, so they run after the current call returns.
     */
    private Handler handler = new Handler();

    Settings settings;
    /**
     * Built once from the stretch and tablet settings read at construction; later calls in this
     * class reuse this instance.
     */
    GridConfig layoutConfig;
    IconDatabase iconRepository;
    private IconLoadQueue iconLoadQueue;
    private IconLoader iconLoader;
    private FontProvider fontProvider;
    private CanvasState canvasState;
    private IconRenderer iconRenderer;
    ActivityResolver activityResolver;
    
    private DragAnimation dragAnimation;
    /**
     * Both layouts are created by initPagers and are null before it runs.
     */
    private HomePageLayout pageLayout;
    private GridPageLayout folderLayout;
    /**
     * Copied from the host in initPagers, not tracked afterwards.
     */
    int screenCount;
    
    Context appContext;
    HomeScreen screenHost;
    private WallpaperManager wallpaperManager;
    /**
     * Component of the active live wallpaper, or null while a still image is in use;
     * checkWallpaperChange keeps it in step with WallpaperManager and updateWallpaper branches on
     * it.
     */
    ComponentName wallpaperComponent;
    /**
     * True from pauseLauncher until restoreLayout clears it.
     */
    private boolean suspended = false;
    /**
     * Set by launchIcon just before startActivity; together with pendingRelaunch it stays set
     * until clearLaunchFlags.
     */
    private boolean launchingApp = false;
    /**
     * True when the launched item's itemType is 2.
     */
    private boolean pendingRelaunch = false;
    /**
     * Lazily built by getDockBackground; nulling it makes the next call rebuild it from the
     * current wallpaper.
     */
    private Bitmap dockBackground;
    /**
     * Drawable handed to the host; null means refreshWallpaper will reload it through
     * updateWallpaper.
     */
    Drawable wallpaperDrawable;
    /**
     * One page wide, screen-high RGB_565 copy of a still wallpaper; null for live wallpapers and
     * after clearWallpaper.
     */
    Bitmap wallpaperBitmap;
    /**
     * Filled by the blur task; callers should read it through awaitBlurredWallpaper so they wait
     * for the task.
     */
    Bitmap blurredWallpaper;
    /**
     * Comes from the still bitmap or the live wallpaper's thumbnail; drives the automatic label
     * colour and the dock's fallback fill.
     */
    int averageColor;
    /**
     * Weak reference to the blur AsyncTask; once the task is collected, awaitBlurredWallpaper no
     * longer waits.
     */
    WeakReference loadingTask;
    /**
     * Changed only through updateOffsetY; added to the folder drop target's y in
     * addIconToFolderPage.
     */
    private int offsetY = 0;
    /**
     * Token returned by attach, passed back to detach.
     */
    private int statusBarToken = 0;
    /**
     * Id returned by acquire, passed to release and then reset to 0.
     */
    private int statusBarId = 0;
    /**
     * 0 selects white labels and 1 black labels; setColorMode returns early when the value is
     * unchanged.
     */
    int colorMode = 0;

    /**
     * Remote status bar interface; each method here checks it for null first, and
     * unregisterStatusBarClient sets it back to null.
     */
    IStatusBar statusBarService;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in registerReceivers.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver(this);

    // Listen for status bar launches
    private BroadcastReceiver statusBarReceiver = new SettingsChangeReceiver(this);


    // Connect to the status bar
    private ServiceConnection statusBarConnection = new StatusBarServiceConnection(this);

    // Listen for launcher settings changes
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SettingsChangeListener(this);
    
    
    /**
     * Builds collaborators in dependency order: GridConfig needs the settings, IconLoader needs
     * the config, font provider and database, and IconRenderer needs the CanvasState's label
     * paint. The page layouts and drag animation are left for initPagers, which needs the host's
     * screen count.
     */
    public WallpaperController(Context context, HomeScreen screenHost) {
        // Receivers, service bindings and system services use this application context; activity
        // work such as launching and resources goes through screenHost.getActivity().
        appContext = context.getApplicationContext();
        settings = new Settings(context);
        layoutConfig = new GridConfig(context, settings.isStretchEnabled(), settings.getTabletLayout());
        this.screenHost = screenHost;
        this.wallpaperManager = WallpaperManager.getInstance(context);
        iconRepository = IconDatabase.getInstance(context);
        iconLoadQueue = new IconLoadQueue(iconRepository);
        fontProvider = new FontProvider(context);
        iconLoader = new IconLoader(context, layoutConfig, fontProvider, iconRepository);
        canvasState = new CanvasState(context, this);
        iconRenderer = new IconRenderer(layoutConfig, canvasState, canvasState.getLabelPaint(), 0);
        activityResolver = new ActivityResolver(context);

        // Handle settings changes
        settings.registerListener(prefsListener);
        
    }

    public Settings getSettings() {
        return settings;
    }

    public IconDatabase getIconRepository() {
        return iconRepository;
    }
    
    public IconLoader getIconLoader() {
        return iconLoader;
    }   

    /**
     * Load the current system wallpaper
     */
    @SuppressLint("NewApi")
    public void updateWallpaper() {
        // Both branches end in the finally block, so the dock cache reset, colour derivation,
        // theme choice, drawable hand-off and blur queueing run for live and still wallpapers
        // alike, and also when drawing throws.
        try {
            // Fills the shared screenSize point in place; updateWallpaperSize writes the same
            // object.
            Point size = canvasState.screenSize;
            ScreenUtils.getScreenSize(appContext, size);

            // Live wallpaper: nothing is drawn; a LiveWallpaperDrawable stands in and averageColor
            // comes from the wallpaper's thumbnail.
            if (wallpaperComponent != null) {
                wallpaperBitmap = null;
                wallpaperDrawable = new LiveWallpaperDrawable();
                if (wallpaperComponent != null) {
                    loadWallpaperColor();
                }
                return;
            }

            // Still image: the host's drawable and the old bitmap are dropped before the new
            // bitmap is built.
            wallpaperDrawable = null;
            screenHost.setWallpaperDrawable(null);
            wallpaperBitmap = null;

            // The target is a single page wide and the full screen high, so only one page-sized
            // crop of the wallpaper is kept.
            int width = screenHost.getPageWidth();
            int height = size.y;

            Drawable drawable = BitmapUtils.getWallpaperDrawable(appContext);

            int wallpaperWidth = drawable.getIntrinsicWidth();
            // The crop keeps the target's aspect ratio, first using the full source width.
            // Example: source 1440x1280 for a 720x1280 target gives a height of round(1440 * 1280
            // / 720) = 2560.
            int wallpaperHeight = Math.round(wallpaperWidth * ((float) height / width));

            // A derived height taller than the source means the height must be fitted instead: in
            // the example it clamps to 1280 and the width becomes round(1280 * 720 / 1280) = 720.
            if (wallpaperHeight > drawable.getIntrinsicHeight()) {
                wallpaperHeight = drawable.getIntrinsicHeight();
                wallpaperWidth = Math.round(wallpaperHeight * ((float) width / height));
            }

            // RGB_565 has no alpha and uses two bytes per pixel, half of ARGB_8888.
            Bitmap bitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.RGB_565);

            int left = 0;
            int top = 0;

            // Centre the crop horizontally: in the example left = (1440 - 720) / 2 = 360, while
            // top stays 0 because the full height is used.
            if (wallpaperWidth < drawable.getIntrinsicWidth()) {
                left = (drawable.getIntrinsicWidth() - wallpaperWidth) / 2;
            }

            if (wallpaperHeight < drawable.getIntrinsicHeight()) {
                top = (drawable.getIntrinsicHeight() - wallpaperHeight) / 2;
            }

            // Ratio from crop size to target size; both are 1 in the example.
            float scaleX = (float) width / wallpaperWidth;
            float scaleY = (float) height / wallpaperHeight;

            // Far edges of the drawn source measured from the shifted origin: right = 1 * (1440 -
            // 360) = 1080 and bottom = 1280 in the example.
            int right = Math.round(scaleX * (drawable.getIntrinsicWidth() - left));
            int bottom = Math.round(scaleY * (drawable.getIntrinsicHeight() - top));

            // Negative left and top move the crop origin to the bitmap's corner; bounds (-360, 0,
            // 1080, 1280) put the centre 720 pixels of the source onto the page.
            drawable.setBounds(-left, -top, right, bottom);
            drawable.draw(new Canvas(bitmap));

            wallpaperBitmap = bitmap;
            wallpaperDrawable = new BitmapWallpaperDrawable(wallpaperBitmap);

        } finally {
            // Runs for live wallpapers as well
            dockBackground = null;
            screenHost.getDockBar().invalidate();

            // The still path stores the raw average; only the live path in loadWallpaperColor also
            // applies clampSaturation.
            if (wallpaperBitmap != null) {
                averageColor = GraphicUtils.getAverageColor(wallpaperBitmap, true, 0);
            }

            // Must follow the averageColor update, since the automatic label colour is derived
            // from it.
            applyThemeSetting();

            screenHost.setWallpaperDrawable(wallpaperDrawable);
            // Posted, not run inline, so the blur happens after the host already shows the new
            // drawable.
            queueWallpaperTask();
        }
    }

    /**
     * Reads the wallpaper info fresh from WallpaperManager rather than using wallpaperComponent,
     * averages its thumbnail bitmap, then limits the saturation of the result.
     */
    private void loadWallpaperColor() {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(appContext).getWallpaperInfo();
        Bitmap bitmap = BitmapUtils.toBitmap(wallpaperInfo.loadThumbnail(appContext.getPackageManager()));
        averageColor = GraphicUtils.getAverageColor(bitmap, true, 0);
        averageColor = GraphicUtils.clampSaturation(averageColor);
    }

    /**
     * Chooses black labels (mode 1) when the HSV value is at least 0.81, otherwise white (mode 0).
     * Example: 0xFF808080 has V = 128 / 255 ≈ 0.50, giving white; 0xFFE0E0E0 has V ≈ 0.88, giving
     * black.
     */
    private void applyThemeFromColor(int color) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        setColorMode(hsv[2] >= 0.81 ? 1 : 0);
    }

    private void queueWallpaperTask() {
    	handler.post(new WallpaperBlurTask(this));
    }
    
    /**
     * Blocks the caller until the task in loadingTask finishes, then returns blurredWallpaper.
     * With no reference, or one already cleared, it returns at once, possibly null; any exception
     * from get is swallowed.
     */
    public Bitmap awaitBlurredWallpaper() {

        AsyncTask task = null;

        if (loadingTask == null) {
            task = null;
        } else {
            task = (AsyncTask) loadingTask.get();
        }

        if (task != null) {
            try { task.get(); } catch (Exception e) {}
        }

        return blurredWallpaper;
    }

    /**
     * checkWallpaperChange runs first so wallpaperComponent is current; it nulls wallpaperDrawable
     * when the wallpaper switches between still and live, which is what makes the full reload
     * below run.
     */
    public void refreshWallpaper() {
        checkWallpaperChange();
        if (wallpaperDrawable == null) {
            updateWallpaper();
        }
    }

    /**
     * Drops every wallpaper image. With no live component and no customWallpaper the host shows
     * plain black in the meantime, otherwise it gets null; because wallpaperDrawable is null
     * afterwards, the next refreshWallpaper rebuilds it.
     */
    public void clearWallpaper() {
        Drawable drawable = null;
        if (wallpaperComponent == null && !layoutConfig.customWallpaper) {
            drawable = new ColorDrawable(Color.BLACK);
        }
        screenHost.setWallpaperDrawable(drawable);
        wallpaperBitmap = null;
        wallpaperDrawable = null;
        blurredWallpaper = null;
    }

    public GridConfig getLayoutConfig() {
        return layoutConfig;
    }
    
    public Bitmap getWallpaperBitmap() {
        return wallpaperBitmap;
    }

    public Drawable getWallpaperDrawable() {
        return wallpaperDrawable;
    }

    /**
     * Unlike resetDockBackground, also invalidates the dock bar so it redraws with a rebuilt
     * background.
     */
    private void clearDockCache() {
        dockBackground = null;
        screenHost.getDockBar().invalidate();
    }

    /**
     * Handles three transitions: still to live clears the drawable so refreshWallpaper reloads it;
     * one live wallpaper to another keeps the placeholder but recomputes the colour and queues the
     * blur; live to still clears the component and drawable. The same live component, or still to
     * still, changes nothing.
     */
    public void checkWallpaperChange() {
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (wallpaperInfo != null) {
            if (wallpaperComponent == null) {
                wallpaperComponent = wallpaperInfo.getComponent();

                wallpaperDrawable = null;
                screenHost.setWallpaperDrawable(null);
                clearDockCache();

            } else if (!wallpaperComponent.equals(wallpaperInfo.getComponent())) {
                wallpaperComponent = wallpaperInfo.getComponent();
                clearDockCache();
                loadWallpaperColor();
                queueWallpaperTask();
            }
        } else if (wallpaperComponent != null) {
            // Back to a still image, which refreshWallpaper then loads
            wallpaperComponent = null;
            wallpaperDrawable = null;
        }
    }

    /**
     * Works through the view's window token, while showKeyboard passes the view itself.
     */
    public void hideKeyboard(View view) {
        ((InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        ((InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, 0);
    }

    /**
     * Return TRUE if the specified page is the current page, or, when the
     * scroll position is not aligned to the page width, the page after it.
     * 
     * @param page The page to check location of
     */
    public boolean isCurrentOrNextPage(PageViewBase page) {
        int current = screenHost.getCurrentPageIndex();
        
        PagedView currentView = screenHost.getPageView(current);
        if (currentView != null && currentView == page) {
            return true;
        }

        // A non-zero remainder means the scroll sits between two pages, so page current + 1 is
        // partly on screen. Example: width 720 and scroll 1800 give 360, so the next page also
        // counts.
        int offset = screenHost.getScrollOffset() % screenHost.getPageWidth();
        if (offset > 0) {
            PagedView nextView = screenHost.getPageView(current + 1);
            if (nextView != null && nextView == page) {
                return true;
            }
        }

        return false;
    }

   
    /**
     * Both receivers are registered on the application context, which unregisterReceivers uses as
     * well.
     */
    public void registerReceivers() {

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        appContext.registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Only broadcasts carrying exactly this action string reach statusBarReceiver.
        IntentFilter statusFilter = new IntentFilter("iandroid.intent.action.STATUS_BAR_LAUNCHED");
        appContext.registerReceiver(statusBarReceiver, statusFilter);
    }

    /**
     * Each unregister has its own try, so a receiver that was never registered, which makes
     * unregisterReceiver throw IllegalArgumentException, doesn't stop the other one from being
     * removed.
     */
    public void unregisterReceivers() {

        try {
            appContext.unregisterReceiver(wallpaperReceiver);
        } catch (Exception ignore) {}

        try {
            appContext.unregisterReceiver(statusBarReceiver);
        } catch (Exception ignore) {}
    }


    /**
     * Enters the suspended state: puts the dock and each home page into drag mode, closes each
     * folder's preview and keeps it on its current page with flag 1 when its page isn't visible
     * and 0 otherwise, and starts the drag animation. Dock folders always count as visible.
     * dragAnimation must already exist from initPagers.
     */
    public void pauseLauncher() {

        suspended = true;

        // The page is appended before the loops, so the loop over 1..getPageCount() includes it.
        screenHost.addPage();

        DockBar dockBar = screenHost.getDockBar();
        dockBar.beginDrag();
        for (int i = 0; i < dockBar.getCount(); i++) {
            AppItem info = dockBar.getItem(i);
            if (info != null && info instanceof PageContainer) {
                updateIconState((PageContainer) info, true);
            }
        }

        int pageCount = screenHost.getPageCount();
        // Home pages use indices 1..getPageCount(); the dock was handled above.
        for (int i = 1; i <= pageCount; i++) {
            PagedView page = screenHost.getPageView(i);
            if (page != null) {
                page.beginDrag();
                boolean visible = screenHost.isPageVisible(i);
                for (int j = 0; j < page.getCount(); j++) {
                    AppItem info = page.getItem(j);
                    if (info != null && info instanceof PageContainer) {
                        updateIconState((PageContainer) info, visible);
                    }
                }
            }
        }

        screenHost.updatePageIndicator();

        // Only in host state 5 is the page manager relaid out, its indicator shown and the folder
        // title made editable.
        if (screenHost.getState() == 5) {
            PageManager manager = screenHost.getPageManager();
            manager.relayout();
            manager.getIndicator().setVisibility(View.VISIBLE);
            screenHost.updateFolderView();
            screenHost.setTitleEditable(true);
        }

        // Starts at AnimationUtils' clock, the same time base that view animations use.
        dragAnimation.start(AnimationUtils.currentAnimationTimeMillis());
    }

    public void resumeLauncher() {
        restoreLayout(false);
    }

    /**
     * Undoes pauseLauncher in order: empty pages are removed first so the later loops run over the
     * compacted list, a still-held dragged icon is placed, the page manager is settled and its
     * title saved, every page leaves drag mode with reload passed through, folders are reset to
     * page 0, and every page, dock included, is queued for icon loading.
     */
    public void restoreLayout(boolean reload) {

        suspended = false;

        removeEmptyPages();
        screenHost.updatePages(true);
        screenHost.updateDock(true);

        IconDragger dragController = screenHost.getDragController();
        // An icon still held by the drag controller is placed now, without animation and with no
        // follow-up action.
        if (dragController.isDragging()) {
            addIconDeferred(false, null);
        }

        if (screenHost.getState() == 5) {
            PageManager manager = screenHost.getPageManager();
            manager.setPagesEnabled(reload);
            manager.settle();
            manager.reload();
            // A single-page view hides its indicator, which pauseLauncher had made visible.
            if (manager.getPageCount() == 1) {
                manager.getIndicator().setVisibility(View.GONE);
            }
            screenHost.setTitleEditable(false);
            // renameIcon trims the host's title text, restores the old title when it is empty, and
            // stores it otherwise.
            renameIcon(manager.getModel(), screenHost.getFolderTitle());
            screenHost.updateFolderView();
            screenHost.setTitleEditable(false);

        } else {
            getCurrentPage().notifyChanged();
            screenHost.updatePageIndicator();
        }

        DockBar dockBar = screenHost.getDockBar();
        dockBar.finishDrag(reload);

        for (int i = 0; i < dockBar.getCount(); i++) {
            AppItem info = dockBar.getItem(i);
            if (info != null && info instanceof PageContainer) {
                PageContainer container = (PageContainer) info;
                setIconFlags(container, true);
            }
        }

        for (int i = 1; i <= screenHost.getPageCount(); i++) {
            PagedView page = screenHost.getPageView(i);
            if (page != null) {
                page.finishDrag(reload);
                boolean visible = screenHost.isPageVisible(i);
                for (int j = 0; j < page.getCount(); j++) {
                    AppItem info = page.getItem(j);
                    if (info != null && info instanceof PageContainer) {
                        PageContainer container = (PageContainer) info;
                        setIconFlags(container, visible);
                    }
                }
            }
        }

        dockBar = screenHost.getDockBar();
        dockBar.notifyChanged();

        // Index 0 is the dock per getPage, so the queue covers the dock and each home page.
        for (int i = 0; i < getPageCount(); i++) {
            iconLoadQueue.enqueuePage(getPage(i), i);
        }

        screenHost.onRestoreFinished();
    }

    /**
     * Moves a folder to its first page with bit 2 always set and bit 1 added when hidden: a hidden
     * folder gets 3, a visible one 2. updateIconState instead keeps the current page and passes
     * only 0 or 1.
     */
    private void setIconFlags(PageContainer folder, boolean visible) {
        int flags = 0;
        if (!visible) {
            flags |= 1;
        }
        flags |= 2;
        folder.scrollTo(0, flags);
    }

    private void updateIconState(PageContainer folder, boolean visible) {
        folder.closePreview();
        folder.scrollTo(folder.getCurrentPage(), visible ? 0 : 1);
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * A negative host index gives null, which addIconToCurrentPage checks.
     */
    private PagedView getCurrentPage() {
        int index = screenHost.getCurrentPageIndex();
        return index < 0 ? null : screenHost.getPageView(index);
    }

    /**
     * Places the dragged icon in a free cell of the current page: the first null cell from
     * getIndexNull, or a null cell appended while the page is under GridConfig.maxItemsPerPage.
     * When adding is disabled or no cell is free, it falls back to addIconToFirstFreePage and runs
     * action directly. With no current page it returns without releasing the icon or running
     * action.
     */
    private void addIconToCurrentPage(boolean animate, Runnable action) {
        
        IconDragger dragController = screenHost.getDragController();

        if (!screenHost.isAddDisabled()) {

            PagedView page = getCurrentPage();
            if (page == null) {
                return;
            }

            int position = page.getIndexNull();

            // Example: with a limit of 20, a page of 19 filled cells and no null cell gets
            // position 19 and a null placeholder appended, so the drop has a slot.
            if (position < 0 && page.getCount() < GridConfig.maxItemsPerPage) {
                position = page.getCount();
                page.addItem(null);
            }

            if (position >= 0) {
                // In the animated path the icon isn't released here; the posted runnable gets the
                // drag controller, the target point and this listener.
                DropListener listener = new PageDropListener(this, page, action);
                if (animate) {
                    Point point = new Point();
                    // Target point of the cell in page layout coordinates.
                    pageLayout.getItemPosition(position, 0, point);
                    handler.post(new DropAnimationRunnable(this, dragController, point, listener));
                } else {
                    listener.onDrop(dragController.releaseIcon());
                }
                return;
            }
        }

        // Reached when adding is disabled or the current page has no free or appendable cell.
        addIconToFirstFreePage(dragController.releaseIcon());

        if (action != null) {
            action.run();
        }
    }

    /**
     * Same pattern as addIconToCurrentPage, but for the page manager's current page, bounded by
     * folderLayout's page size. While the manager is scrolling, or when its page is full, the icon
     * is inserted through the manager with -1 and action runs right away.
     */
    private void addIconToFolderPage(boolean animate, Runnable action) {

        IconDragger dragController = screenHost.getDragController();
        PageManager manager = screenHost.getPageManager();

        if (!manager.isScrolling()) {
            PagedView page = manager.getCurrentPageView();

            int index = page.getIndexNull();
            if (index < 0 && page.getCount() < folderLayout.getPageSize()) {
                index = page.getCount();
                page.addItem(null);
            }

            if (index >= 0) {
                DropListener listener = new PageDropListener(this, page, action);
                if (animate) {
                    Point point = new Point();
                    folderLayout.getItemPosition(index, 0, point);
                    // Folder cell positions leave out the padding and the current offsetY, so both
                    // are added to reach the point the animation flies to.
                    point.x += layoutConfig.paddingLeft;
                    point.y += getOffsetY() + layoutConfig.paddingTop;
                    handler.post(new FolderDropAnimationRunnable(this, dragController, point, listener));
                } else {
                    listener.onDrop(dragController.releaseIcon());
                }
                return;
            }
        }

        manager.insertItem(-1, dragController.releaseIcon());

        if (action != null) {
            action.run();
        }
    }

    /**
     * Chooses the folder path whenever the page manager holds a model, otherwise the home page
     * path.
     */
    public void addIconDeferred(boolean animate, Runnable action) {
        if (screenHost.getPageManager().hasModel()) {
            addIconToFolderPage(animate, action);
        } else {
            addIconToCurrentPage(animate, action);
        }
    }

    /**
     * Tries the current page first and then the other pages in order, recording the item's page
     * and slot through packShorts; if every page is full a new page is added and the item is
     * stored at its slot 0.
     */
    public void addIconToFirstFreePage(AppItem item) {

        int maxCount = pageLayout.getPageSize();
        int currentIndex = screenHost.getCurrentPageIndex();

        boolean added = false;

        int pageCount = screenHost.getPageCount();
        // i runs over 0..pageCount and skips currentIndex, because i = 0 already tries the current
        // page. Example: current page 2 of 3 gives the order 2, 1, 3.
        for (int i = 0; i <= pageCount; i++) {
            if (i != currentIndex) {

                // Index 0 stands for the current page, so it is tried first
                int pageIndex = i;
                if (pageIndex == 0) {
                    pageIndex = currentIndex;
                }

                PagedView page = screenHost.getPageView(pageIndex);
                if (page != null && page.getCount() < maxCount) {
                    page.addItem(item);
                    // Records slot getCount() - 1, read after addItem.
                    iconRepository.setItemLocation(item, IconDatabase.packShorts(pageIndex, page.getCount() - 1));
                    added = true;
                    break;
                }
            }
        }

        if (!added) {
            screenHost.addPage().addItem(item);
            screenHost.updatePageIndicator();
            // The new page's index is taken as getPageCount() after addPage, with the item at slot
            // 0.
            iconRepository.setItemLocation(item, IconDatabase.packShorts(screenHost.getPageCount(), 0));
        }
    }

    public HomePageLayout getPageLayout() {
        return pageLayout;
    }

    public GridPageLayout getFolderLayout() {
        return folderLayout;
    }

    /**
     * Does nothing unless the host is active. Picks an enter and exit animation, marks the launch,
     * and starts the item's intent; a missing activity shows a toast and a SecurityException shows
     * one only for the privileged call action.
     */
    public void launchIcon(AppItem data) {

        if (screenHost.isActive()) {

            Activity activity = screenHost.getActivity();

            int exitAnim;
            int enterAnim;

            // With customWallpaper off and the resume animation enabled, resource names encode the
            // item's place: transition_app_enter_4x6_7 for cell 7 of a 4-column, 6-row grid, or
            // transition_dockbar_app_enter_4_2 for dock slot 2 of 4.
            if (!layoutConfig.customWallpaper && getSettings().isAnimationOnResume()) {
                PagedView cell = screenHost.getPageView(screenHost.getCurrentPageIndex());
                int position = cell == null ? -1 : cell.indexOf(data);

                if (position >= 0) {
                    String name = pageLayout.getColumnCount() + "x" + pageLayout.getRowCount();

                    Resources res = activity.getResources();
                    // getIdentifier returns 0 when no resource has that name, which the check
                    // below catches.
                    enterAnim = res.getIdentifier("transition_app_enter_" + name + "_" + position, "anim", activity.getPackageName());
                    exitAnim = res.getIdentifier("transition_scale_out_" + name + "_" + position, "anim", activity.getPackageName());
                    if (enterAnim == 0 || exitAnim == 0) {
                        exitAnim = R.anim.launcher_scale_out;
                        enterAnim = R.anim.app_enter;
                    }

                } else {
                    DockBar bar = screenHost.getDockBar();
                    position = bar.indexOf(data);
                    if (position >= 0) {
                        Resources res = activity.getResources();
                        int count = bar.getCount();
                        enterAnim = res.getIdentifier("transition_dockbar_app_enter_" + count + "_" + position, "anim", activity.getPackageName());
                        exitAnim = res.getIdentifier("transition_dockbar_scale_out_" + count + "_" + position, "anim", activity.getPackageName());
                        if (enterAnim == 0 || exitAnim == 0) {
                            exitAnim = R.anim.launcher_scale_out;
                            enterAnim = R.anim.app_enter;
                        }
                    } else {
                        // Items on neither the current page nor the dock use the general scale-out
                        // pair.
                        exitAnim = R.anim.launcher_scale_out;
                        enterAnim = R.anim.app_enter;
                    }
                }

            } else {
                // Otherwise the launcher keeps its place while the app enters.
                exitAnim = R.anim.stay;
                enterAnim = R.anim.app_enter;
            }

            // A badged item first asks the status bar service to clear notifications for its
            // package.
            if (data.getBadgeCount() > 0) {
                notifyStatusBar(data.getPackageName());
            }

            try {
                // The flags are set before startActivity, so they stay set even when it throws,
                // until clearLaunchFlags.
                launchingApp = true;
                pendingRelaunch = data.itemType == 2;
                activity.startActivity(data.intent);
                // overridePendingTransition applies to the startActivity call just made, so it
                // must come right after it.
                activity.overridePendingTransition(enterAnim, exitAnim);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(screenHost.getActivity(), R.string.message_cannot_run, Toast.LENGTH_SHORT).show();
            } catch (SecurityException e) {
                // Only the privileged call action is reported with a toast; any other
                // SecurityException is rethrown unchecked.
                if ("android.intent.action.CALL_PRIVILEGED".equals(data.intent.getAction())) {
                    Toast.makeText(screenHost.getActivity(), R.string.message_shortcut_manufacturer_only, Toast.LENGTH_SHORT).show();
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Visits the dragged icon, then the dock (page 0) and each home page, descending into folders
     * when intoFolders is set, calling filter.accept with a freshly reset SelectionState. Through
     * that state the filter removes an item (remove), swaps in a replacement (item), asks for a
     * re-render (changed or redraw) and passes back data. A true result from accept ends the walk
     * at once; the method returns data as the last visit left it.
     */
    public Object applyToAllIcons(boolean intoFolders, ItemFilter filter) {

        SelectionState selectionResult = new SelectionState();
        IconDragger dragController = screenHost.getDragController();
        AppItem info = dragController.getDraggedIcon();

        // If an icon is being dragged, check it
        if (info != null) {
            boolean handled = filter.accept(info, selectionResult.reset());

            // A removed dragged icon is released and recycled, a changed one only has its drag
            // view reset; a handled result returns before any page is visited.
            if (selectionResult.remove) {
                dragController.releaseIcon().recycle();
            } else if (selectionResult.changed || selectionResult.redraw) {
                dragController.resetView();
            }

            if (handled) {
                return selectionResult.data;
            }
        }

        PageManager manager = screenHost.getPageManager();
        boolean actionResult = false;

        for (int p = 0; p < getPageCount(); p++) {
            PagedView page;

            // Page 0 is the dock, matching getPage.
            if (p == 0) {
                page = screenHost.getDockBar();
            } else {
                page = screenHost.getPageView(p);
            }

            page.setMessed(false);

            for (int i = 0; i < page.getCount(); i++) {
                AppItem item = page.getItem(i);

                if (item != null) {
                    if (intoFolders && item instanceof PageContainer) {
                        PageContainer folder = (PageContainer) item;

                        boolean inPreview = false;
                        // A folder currently held by the page manager is walked through the
                        // manager, so edits go through its pages rather than the folder's own.
                        if (manager.hasModel() && manager.getModel() == folder) {
                            inPreview = true;
                        }

                        com.elbelix.launcher.PageContainer cells;
                        if (inPreview) {
                            cells = manager;
                        } else {
                            cells = folder;
                        }

                        boolean previewChanged = false;
                        for (int j = 0; j < cells.getPageCount(); j++) {
                            Page folderPage = cells.getPage(j);
                            for (int k = 0; k < folderPage.getCount(); k++) {
                                AppItem child = folderPage.getItem(k);

                                if (child != null) {
                                    actionResult = filter.accept(child, selectionResult.reset());

                                    if (selectionResult.remove) {
                                        folderPage.replaceItem(k, null);
                                        child.recycle();
                                    } else if (selectionResult.item != null) {
                                        child.recycle();
                                        child = selectionResult.item;
                                        folderPage.replaceItem(k, child);
                                        selectionResult.changed = true;
                                    }

                                    if (selectionResult.changed || selectionResult.redraw) {
                                        child.unloadIcon();
                                        child.invalidate();
                                        // changed notifies the folder that page j changed; redraw
                                        // alone brings the preview cell into view and marks the
                                        // folder for re-rendering further down.
                                        if (selectionResult.changed) {
                                            folder.onPageChanged(j);
                                        } else {
                                            if (inPreview) {
                                                PagedView cell = manager.getPageViewAt(j);
                                                if (cell != null) {
                                                    cell.ensureVisible(k);
                                                }
                                            }
                                            previewChanged = true;
                                        }
                                    }

                                    // A true result breaks this loop, and the same check repeated
                                    // at each outer level ends the whole walk.
                                    if (actionResult) {
                                        break;
                                    }
                                }
                            }

                            folderPage.notifyChanged();

                            if (actionResult) {
                                break;
                            }
                        }

                        // Compaction runs even after an early stop; a folder left with no pages is
                        // cleared from its slot and deleted from the database, otherwise it
                        // re-renders when dirty or when a preview redraw happened.
                        folder.compactPages();

                        if (folder.getPageCount() == 0) {
                            page.replaceItem(i, null);
                            iconRepository.deleteFolder(folder);

                        } else if (folder.isDirty()) {
                            folder.renderPages();
                            folder.invalidate();
                            page.ensureVisible(i);

                        } else if (previewChanged) {
                            folder.renderPages();
                            folder.invalidate();
                            page.ensureVisible(i);
                        }
                    } else {
                        actionResult = filter.accept(item, selectionResult.reset());

                        if (selectionResult.remove) {
                            page.replaceItem(i, null);
                            item.recycle();
                        } else if (selectionResult.item != null) {
                            // Same replacement rule as for folder children: the old item is
                            // recycled and changed is forced.
                            item.recycle();
                            item = selectionResult.item;
                            page.replaceItem(i, item);
                            selectionResult.changed = true;
                        }

                        if (selectionResult.changed || selectionResult.redraw) {
                            // Folders redraw their page previews; plain icons only drop their
                            // loaded image.
                            if (item instanceof PageContainer) {
                                ((PageContainer) item).renderPages();
                            } else {
                                item.unloadIcon();
                            }
                            item.invalidate();
                            page.ensureVisible(i);
                        }
                    }

                    if (actionResult) {
                        break;
                    }
                }
            }

            // Every visited page is notified, even when nothing on it changed.
            page.notifyChanged();

            if (actionResult) {
                break;
            }
        }

        return selectionResult.data;
    }

    @Override
    public Iterator iterator() {
        return new PageIterator(this);
    }

    /**
     * Places info at index on pageIndex, adding pages as needed; page indices follow getPage, so 0
     * is the dock, and -1 appends. On a non-scrollable layout an index at or past the page size
     * spills to the end of the next page, recursively: with page size 20, index 20 on page 3 lands
     * at the end of page 4. Otherwise the page is padded to index, an empty cell is filled in
     * place and an occupied one is pushed along by insertion.
     */
    public Page addIconAt(int pageIndex, int index, AppItem info) {
        ensurePageExists(pageIndex);
        Page cell = getPage(pageIndex);
        if (index < 0) {
            index = cell.getCount();
        }

        if (index >= pageLayout.getPageSize() && !pageLayout.isScrollable()) {
            cell = addIconAt(pageIndex + 1, -1, info);

        } else {
            cell.padTo(index);
            if (cell.getItem(index) == null) {
                cell.replaceItem(index, info);
            } else {
                cell.insertItem(index, info);
            }
        }

        return cell;
    }

    @Override
    public void onItemRemoved(AppItem info) {
    }

    @Override
    public void onItemAdded(AppItem info) {
    }

    @Override
    public int getPageCount() {
        // Counts the dock as an extra page: 4 home pages give 5.
        return screenHost.getPageCount() + 1;
    }

    @Override
    public Page getPage(int position) {
        // Position 0 is the dock and 1..N the home page views.
        return position == 0 ? screenHost.getDockBar() : screenHost.getPageView(position);
    }

    @Override
    public void onPageChanged(int position) {
        // Looks up home page views directly, not through getPage.
        PagedView page = screenHost.getPageView(position);
        if (page != null) {
            page.invalidate();
        }
    }

    /**
     * Adds home pages until position is a valid getPage index. Example: 2 home pages give a count
     * of 3, so position 4 adds two pages.
     */
    public void ensurePageExists(int position) {
        while (position >= getPageCount()) {
            screenHost.addPage();
        }
    }

    /**
     * Removes each empty home page and marks each later non-empty page as messed, since its index
     * has shifted; i-- revisits the index the next page moved into. Example: pages [A, empty, B]
     * lose page 2, B becomes page 2 and is marked.
     */
    public void removeEmptyPages() {
        boolean reposition = false;
        for (int i = 1; i <= screenHost.getPageCount(); i++) {
            PagedView page = screenHost.getPageView(i);
            if (page != null) {
                if (page.getCount() > 0) {
                    if (reposition) {
                        page.setMessed(true);
                    }
                } else {
                    page.release();
                    screenHost.removePage(i);
                    i--;
                    reposition = true;
                }
            }
        }

        // Passes false here; restoreLayout calls updatePages(true) right after.
        screenHost.updatePages(false);
    }

    /**
     * Gathers home page items in page and then slot order, followed by the dock's when asked. With
     * includeFolders each folder is expanded into its children, otherwise it is added as one item;
     * the dock without folders goes through its own collectItems(result, false).
     */
    public Vector collectIcons(boolean includeDockBar, boolean includeFolders) {
        Vector result = new Vector();

        for (int i = 1; i <= screenHost.getPageCount(); i++) {
            PagedView page = screenHost.getPageView(i);
            int count = page.getCount();
            for (int j = 0; j < count; j++) {
                AppItem info = page.getItem(j);
                if (info != null) {
                    if (info instanceof PageContainer) {
                        if (includeFolders) {
                            ((PageContainer) info).collectItems(result);
                        } else {
                            result.add(info);
                        }
                    } else {
                        result.add(info);
                    }
                }
            }
        }

        if (includeDockBar) {
            DockBar bar = screenHost.getDockBar();
            if (includeFolders) {
                for (int i = 0; i < bar.getCount(); i++) {
                    AppItem info = bar.getItem(i);
                    if (info != null) {
                        if (info instanceof PageContainer) {
                            ((PageContainer) info).collectItems(result);
                        } else {
                            result.add(info);
                        }
                    }
                }
            } else {
                bar.collectItems(result, false);
            }
        }

        return result;
    }
    
    /**
     * Does nothing until the service is connected; remote errors are printed, not thrown.
     */
    public void notifyStatusBar(String packageName) {
        if (statusBarService != null) {
            try {
                statusBarService.clearNotificationsFor(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null is ignored; otherwise the animated add path runs with AddItemRunnable as the follow-up
     * action.
     */
    public void addIconAtPosition(AppItem info) {
        if (info != null) {
            addIconDeferred(true, new AddItemRunnable(this, info));
        }
    }

    /**
     * Copies the rect of the bitmap into a new ARGB bitmap the size of the rect, blurred with a
     * radius of 32 dp, then fades its top 5 dp; the numbers 240 and 224 match those in
     * renderDrawableToBitmap.
     */
    private Bitmap fadeBitmapEdge(Bitmap bitmap, Rect rect) {
        int fadeHeight = (int) layoutConfig.dpToPx(5.0f);
        int blurRadius = layoutConfig.dpToPx(32);
        Bitmap result = BitmapUtils.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        BitmapUtils.blurRegionInto(bitmap, rect, result, 0, 0, 240, blurRadius);
        GraphicUtils.fadeEdgeTop(result, fadeHeight, 224, 240);
        return result;
    }

    /**
     * Draws the drawable moved up and left by rect.left and rect.top, so the rect's area lands at
     * the bitmap origin, then blurs the whole bitmap and fades its top edge. Example: a 720x1280
     * drawable with rect (0, 1100, 720, 1280) gives a 720x180 bitmap and bounds (0, -1100, 720,
     * 180), still 1280 high.
     */
    private Bitmap renderDrawableToBitmap(Drawable drawable, Rect rect) {
        int fadeHeight = (int) layoutConfig.dpToPx(5.0f);
        int blurRadius = layoutConfig.dpToPx(32);
        Bitmap bitmap = BitmapUtils.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(-rect.left, -rect.top, drawable.getIntrinsicWidth() + (bitmap.getWidth() - rect.right), drawable.getIntrinsicHeight() + (bitmap.getHeight() - rect.bottom));
        drawable.draw(new Canvas(bitmap));
        BitmapUtils.blurRegion(bitmap, null, 240, blurRadius);
        GraphicUtils.fadeEdgeTop(bitmap, fadeHeight, 224, 240);
        return bitmap;
    }

    /**
     * Builds the dock image on the first call after a reset and caches it: from the bottom strip
     * of the still wallpaper bitmap, from the custom wallpaper drawable, or otherwise, live
     * wallpapers included, from a fill of averageColor; the dock drawable is then drawn over it.
     * resetDockBackground, clearDockCache and updateWallpaper reset the cache.
     */
    public Bitmap getDockBackground() {

        Bitmap background = this.dockBackground;

        if (background == null) {

            Canvas canvas;

            if (wallpaperBitmap != null) {
                Rect src = canvasState.tempRect;
                // The strip is the bottom dockHeight rows: a 720x1280 bitmap with dockHeight 180
                // gives (0, 1100, 720, 1280).
                src.set(0, wallpaperBitmap.getHeight() - layoutConfig.dockHeight, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight());
                background = fadeBitmapEdge(wallpaperBitmap, src);
                canvas = new Canvas(background);

            } else if (layoutConfig.customWallpaper) {
                int width = wallpaperDrawable.getIntrinsicWidth();
                int height = wallpaperDrawable.getIntrinsicHeight();
                Rect src = canvasState.tempRect;
                src.set(0, height - layoutConfig.dockHeight, width, height);
                // A drawable without intrinsic size, such as a ColorDrawable, reports -1 for width
                // and height, giving a rect with no positive width, so a blank bitmap of screen
                // width is used instead.
                if (src.width() <= 0 || src.height() <= 0) {
                    background = BitmapUtils.createBitmap(layoutConfig.screenWidth, layoutConfig.dockHeight, Bitmap.Config.ARGB_8888);
                } else {
                    background = renderDrawableToBitmap(wallpaperDrawable, src);
                }
                canvas = new Canvas(background);

            } else {
                background = BitmapUtils.createBitmap(layoutConfig.screenWidth, layoutConfig.dockHeight, Bitmap.Config.ARGB_8888);
                Paint paint = canvasState.tempPaint;
                paint.reset();
                paint.setColor(averageColor);
                // setAlpha must follow setColor, because setColor also replaces the alpha.
                paint.setAlpha(240);
                canvas = new Canvas(background);
                canvas.drawPaint(paint);
                GraphicUtils.fadeEdgeTop(background, (int) layoutConfig.dpToPx(5.0f), 224, 240);
            }

            Resources res = screenHost.getActivity().getResources();
            Drawable drawable = res.getDrawable(R.drawable.dock);

            drawable.setBounds(0, 0, background.getWidth(), background.getHeight());
            drawable.draw(canvas);

            this.dockBackground = background;
        }

        return background;
    }
    
    
    public FontProvider getFontProvider() {
        return fontProvider;
    }

    public CanvasState getCanvasState() {
        return canvasState;
    }

    public IconRenderer getIconRenderer() {
        return iconRenderer;
    }

    public DragAnimation getDragAnimation() {
        return dragAnimation;
    }
    
    /**
     * Creates the objects that pauseLauncher, the drop paths, launchIcon and
     * addIconToFirstFreePage use; they are null until this runs.
     */
    public void initPagers() {
        this.dragAnimation = new DragAnimation(layoutConfig, canvasState, iconRenderer);
        this.pageLayout = new HomePageLayout(layoutConfig);
        this.folderLayout = new GridPageLayout(layoutConfig);
        this.screenCount = screenHost.getScreenCount();
    }

    
    /**
     * Unlike clearDockCache, leaves the dock bar to redraw on its own.
     */
    public void resetDockBackground() {
        dockBackground = null;
    }
    
    /**
     * Returns a fresh list on each call, pairing an icon and label with an Integer value; list
     * order isn't value order, for example 4 comes before 3.
     */
    public List createDefaultApps() {

        Context context = screenHost.getActivity();
        Vector result = new Vector();

        result.add(new OptionItem(context, R.drawable.app__dialer,       context.getString(R.string.dialer),       Integer.valueOf(1)));
        result.add(new OptionItem(context, R.drawable.app__text,         context.getString(R.string.messages),     Integer.valueOf(2)));
        result.add(new OptionItem(context, R.drawable.app__browser,      context.getString(R.string.browser),      Integer.valueOf(4)));
        result.add(new OptionItem(context, R.drawable.calendar_sample,   context.getString(R.string.calendar),     Integer.valueOf(3)));
        result.add(new OptionItem(context, R.drawable.app__contacts,     context.getString(R.string.contacts),     Integer.valueOf(5)));
        result.add(new OptionItem(context, R.drawable.app__gallery,      context.getString(R.string.gallery),      Integer.valueOf(9)));
        result.add(new OptionItem(context, R.drawable.app__weather,      context.getString(R.string.weather),      Integer.valueOf(15)));
        result.add(new OptionItem(context, R.drawable.clock_sample,      context.getString(R.string.clock),        Integer.valueOf(10)));
        result.add(new OptionItem(context, R.drawable.app__stock,        context.getString(R.string.stock),        Integer.valueOf(14)));
        result.add(new OptionItem(context, R.drawable.app__mail,         context.getString(R.string.mail),         Integer.valueOf(16)));
        result.add(new OptionItem(context, R.drawable.app__music,        context.getString(R.string.music_player), Integer.valueOf(11)));
        result.add(new OptionItem(context, R.drawable.app__camera,       context.getString(R.string.camera),       Integer.valueOf(12)));
        result.add(new OptionItem(context, R.drawable.app__videos,       context.getString(R.string.video_player), Integer.valueOf(13)));
        result.add(new OptionItem(context, R.drawable.app__calculator,   context.getString(R.string.calculator),   Integer.valueOf(17)));
        result.add(new OptionItem(context, R.drawable.app__notes,        context.getString(R.string.notes),        Integer.valueOf(18)));
        result.add(new OptionItem(context, R.drawable.app__reminders,    context.getString(R.string.reminders),    Integer.valueOf(19)));
        result.add(new OptionItem(context, R.drawable.app__itunes,       context.getString(R.string.itunes),       Integer.valueOf(21)));
        result.add(new OptionItem(context, R.drawable.app__gamecenter,   context.getString(R.string.gamecenter),   Integer.valueOf(22)));
        result.add(new OptionItem(context, R.drawable.app__facetime,     context.getString(R.string.facetime),     Integer.valueOf(20)));
        result.add(new OptionItem(context, R.drawable.app__passbook,     context.getString(R.string.passbook),     Integer.valueOf(23)));
        result.add(new OptionItem(context, R.drawable.app__newsstand,    context.getString(R.string.newsstand),    Integer.valueOf(24)));

        return result;
    }

    /**
     * Static entry point to the private findBadgeCount.
     */
    static int lookupBadgeCount(WallpaperController controller, int type) {
        return controller.findBadgeCount(type);
    }

    /**
     * Type 0 returns 0 without a walk; otherwise every icon, folder children included, goes
     * through a TypeFilter and the filter's data is returned, or 0 when it stays null.
     */
    private int findBadgeCount(int type) {
        if (type == 0) {
            return 0;
        } else {
            Integer result = (Integer) applyToAllIcons(true, new TypeFilter(this, type));
            return result == null ? 0 : result;
        }
    }

    /**
     * Runs TypeRemapFilter over every icon with a fresh map; the result is discarded.
     */
    private void refreshBadges() {
        SparseIntArray data = new SparseIntArray();
        applyToAllIcons(true, new TypeRemapFilter(this, data));
    }

    /**
     * Gives type to info: any stored app for that type and the resolver's slot are cleared, info
     * is recorded in both unless the resolver still maps it to type, and every icon is refreshed.
     * Nothing happens when info already has that itemType.
     */
    public void setIconType(AppItem info, int type) {
        if (info.itemType != type) {
            iconRepository.deleteAppTypesOfType(type);
            activityResolver.setSlotComponent(type, null, null);

            if (activityResolver.slotOf(info) != type) {
                activityResolver.setSlotComponent(type, info.getPackageName(), info.getClassName());
                iconRepository.setAppType(info.getPackageName(), info.getClassName(), type);
            }

            refreshBadges();
        }
    }

    public ActivityResolver getActivityResolver() {
        return activityResolver;
    }

    /**
     * Clears the resolver slot and stored apps for the item's type, then refreshes every icon;
     * type 0 is left alone.
     */
    public void clearIconType(AppItem item) {
        int oldType = item.itemType;
        if (oldType != 0) {
            activityResolver.setSlotComponent(oldType, null, null);
            iconRepository.deleteAppTypesOfType(oldType);
            refreshBadges();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public int indexOfPage(Page page) {
        // Only home pages are searched, so the dock gives -1 even though getPage(0) returns it.
        for (int i = 1; i <= screenHost.getPageCount(); i++) {
            if (screenHost.getPageView(i) == page) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasWallpaperComponent() {
        return wallpaperComponent != null;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Returns true only for a trimmed, non-empty title that differs from the current one. A null
     * or empty title makes the host show the old title again, and an equal title changes nothing.
     */
    public boolean renameIcon(PageContainer folder, String newTitle) {
        boolean renamed = false;

        if (newTitle != null) {
            newTitle = newTitle.trim();
        }

        if (TextUtils.isEmpty(newTitle)) {
            screenHost.restoreFolderTitle(folder.getTitle());

        } else if (!folder.getTitle().equals(newTitle)) {
            folder.setTitle(newTitle);
            iconRepository.setFolderTitle(folder, newTitle);
            renamed = true;
        }

        return renamed;
    }

    /**
     * Sets the label paint to white for 0 or black for 1, while other values keep the paint colour
     * but still propagate. Then it invalidates every page and icon, sends the style to the status
     * bar service, and updates the canvas state and the host.
     */
    public void setColorMode(int colorMode) {

        if (this.colorMode == colorMode) {
            return;
        }

        this.colorMode = colorMode;

        switch (colorMode) {
            case 0: canvasState.getLabelPaint().setColor(Color.WHITE); break;
            case 1: canvasState.getLabelPaint().setColor(Color.BLACK); break;
            default: break;
        }

        // Starts at 0, so index 0 is also looked up; null pages are skipped.
        for (int i = 0; i <= screenHost.getPageCount(); i++) {
            PagedView page = screenHost.getPageView(i);
            if (page != null) {
                page.invalidate();
                for (int j = 0; j < page.getCount(); j++) {
                    AppItem info = page.getItem(j);
                    if (info != null) {
                        info.invalidate();
                    }
                }
            }
        }

        if (statusBarService != null) {
            try {
                statusBarService.setStyle(appContext.getPackageName(), screenHost.getActivity().getClass().getName(), 0L, colorMode, screenHost.getSnapshotProvider());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        canvasState.refreshLabelColor();
        screenHost.setColorMode(colorMode);
    }

    public int getColorMode() {
        return colorMode;
    }

    /**
     * Mode 1 gets the black title drawable; every other mode uses the default.
     */
    public int getFolderTitleIcon() {
        int result = R.drawable.folder_title;

        switch (colorMode) {
            case 1: result = R.drawable.folder_title_black; break;
            default: break;
        }

        return result;
    }

    public boolean isLaunching() {
        return launchingApp;
    }

    public boolean isLaunchedFromFolder() {
        return pendingRelaunch;
    }

    public void clearLaunchFlags() {
        launchingApp = false;
        pendingRelaunch = false;
    }

    /**
     * Returns true at once when already connected. Otherwise any old binding is dropped, errors
     * ignored, the service answering the custom action is resolved, and an explicit intent to its
     * package and class is bound with flags 0, so the service isn't created by this call.
     * statusBarService itself is set later by the connection.
     */
    public boolean bindStatusBar() {
        boolean result;

        if (statusBarService != null) {
            result = true;
        } else {
            try {
                appContext.unbindService(statusBarConnection);
            } catch (Exception ignore) {}

            Intent intent = new Intent("iandroid.intent.service.STATUS_BAR");
            android.content.pm.ResolveInfo info = appContext.getPackageManager().resolveService(intent, 0);
            result = info != null && appContext.bindService(intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name), statusBarConnection, 0);
        }

        return result;
    }

    /**
     * Keeps the token from attach so unregisterStatusBarClient can detach the same client.
     */
    public void registerStatusBarClient() {
        if (statusBarService != null) {
            try {
                statusBarToken = statusBarService.attach(appContext.getPackageName(), screenHost.getActivity().getClass().getName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches, unbinds and clears the service; does nothing when not connected.
     */
    public void unregisterStatusBarClient() {
        if (statusBarService != null) {
            try {
                statusBarService.detach(statusBarToken);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                appContext.unbindService(statusBarConnection);
            } catch (Exception ignore) {}
            statusBarService = null;
        }
    }

    /**
     * statusBarId is reset only when release succeeds.
     */
    public void removeStatusBarId() {
        if (statusBarService != null) {
            try {
                statusBarService.release(statusBarId);
                statusBarId = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void registerStatusBarId() {
        if (statusBarService != null) {
            try {
                statusBarId = statusBarService.acquire(appContext.getPackageName(), screenHost.getActivity().getClass().getName(), true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point to the private setter.
     */
    static void updateOffsetY(WallpaperController controller, int yOffset) {
        controller.setOffsetY(yOffset);
    }

    private void setOffsetY(int yOffset) {
        this.offsetY = yOffset;
    }

    public int getScreenCount() {
        return screenCount;
    }
    
    /**
     * True for itemType 1 or 2, or for packages that any of the resolver's three package checks
     * accepts.
     */
    public boolean isMovable(AppItem item) {
        if (item.itemType == 1 || item.itemType == 2) {
            return true;
        } else if (activityResolver.isGmail(item.getPackageName()) || activityResolver.isPlayStore(item.getPackageName()) || activityResolver.isYouTube(item.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    public void refreshScreen() {
        screenHost.refresh();
    }

    /** Starts the home screen anew, so that it is laid out by the settings as they are now. */
    public void refreshLauncher() {
        screenHost.getActivity().recreate();
    }
    
    /**
     * auto follows averageColor for still wallpapers and forces white labels for live ones; white
     * and black override it; any other value leaves the mode unchanged. getFontColor must not
     * return null, or equals throws.
     */
    final void applyThemeSetting() {
        String prefFontColor = settings.getFontColor();
        if (prefFontColor.equals("auto")) {
            if (wallpaperComponent != null) {
                setColorMode(0);
            } else {
                applyThemeFromColor(averageColor);
            }

        } else if (prefFontColor.equals("white")) {
            setColorMode(0);

        } else if (prefFontColor.equals("black")) {
            setColorMode(1);
        }
    }

    public void onLayoutChanged() {
    }
    
    /**
     * Reloads the wallpaper when its desired size matches the screen size,
     * otherwise suggests the screen size as the wallpaper size.
     */
    public void updateWallpaperSize() {
        Point size = canvasState.screenSize;
        ScreenUtils.getScreenSize(appContext, size);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(appContext);
        int wallpaperWidth = wallpaperManager.getDesiredMinimumWidth();
        int wallpaperHeight = wallpaperManager.getDesiredMinimumHeight();
        
        // Check if the wallpaper already matches this width/height
        if (size.x == wallpaperWidth && size.y == wallpaperHeight) {
            updateWallpaper();
            
        } else {
            Log.e("a", "wallpaper suggested. width = " + size.x + ", height = " + size.y);
            wallpaperManager.suggestDesiredDimensions(size.x, size.y);
        }
    }

}
