/*
 * Builds the launcher's home screen off the main thread. doInBackground reads stored folders, apps
 * and shortcuts from the activity's database and puts each at its saved cell in the dock array, a
 * page array or a folder. Anything that cannot be placed goes into a fallback list, together with
 * installed launcher activities not yet known. Each fallback item then gets the next free cell,
 * locations are written back inside transactions, and icons are preloaded. onPostExecute hands the
 * arrays to the activity's views and posts a scroll runnable, which leads on to animateOut and
 * finishLoad. Long loops stop early when the activity is finishing or the task is cancelled.
 */
package com.elbelix.launcher;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.osilauncher.hd.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PageScrollView;
import net.norteza.ilauncher.paging.PagedView;
import net.norteza.ilauncher.util.Pair;

class AppLoader extends AsyncTask<Object, Object, Object> {
    /**
     * When true, icons are preloaded for every page and the splash view fades out; when false,
     * only one page is preloaded and finishLoad runs at once.
     */
    private boolean animateExit;
    /**
     * Dock slots, sized GridConfig.dockColumnCount; placeItem fills them for cells whose high part
     * is 0.
     */
    private AppItem[] dockItems;
    /**
     * Page to show after loading; doInBackground clamps it to the page count, and
     * ScrollToPageRunnable multiplies it by the page width.
     */
    public int startPage;
    /**
     * Run once after the results are applied; onPostExecute clears it before running it.
     */
    public Runnable onFinished;
    /**
     * Each element is an AppItem[] of rows*columns slots; the element at index i is page i+1 in
     * packed cells. It is set to null once onPostExecute has applied the results.
     */
    private Vector pages;
    /**
     * Held weakly so the task does not keep the activity alive; every method that uses it handles
     * a null result.
     */
    private WeakReference activityRef;

    public AppLoader(LauncherActivity activity, boolean animate) {
        activityRef = new WeakReference(activity);
        animateExit = animate;
    }

    /**
     * Returns null if the activity is gone, and callers can pass that null on. The title falls
     * back to the string resource when name is null, and the intent opens PreferenceActivity in a
     * new or reset task.
     */
    AppItem createSettingsItem(String name) {
        LauncherActivity activity = (LauncherActivity) activityRef.get();
        if (activity == null) return null;

        AppItem item = new AppItem();
        item.title = name == null ? activity.getString(R.string.launcher_settings) : name;
        item.itemType = 6;
        item.isSystem = true;
        item.isLocked = true;
        item.setIntent(
            activity,
            PreferenceActivity.class,
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );
        return item;
    }

    /**
     * Folders are searched inside with findItem rather than matched themselves; returns null when
     * nothing matches.
     */
    private AppItem matchItem(AppItem candidate, String packageName, String className) {
        AppItem result = null;
        if (candidate instanceof PageContainer) {
            result = ((PageContainer) candidate).findItem(packageName, className);
        } else if (candidate.matches(packageName, className)) {
            result = candidate;
        }
        return result;
    }

    /**
     * Searches the dock, then the pages, then the fallback list, and returns the first match.
     * doInBackground uses it so an installed activity that was already loaded is not added a
     * second time.
     */
    private AppItem findExistingItem(Vector fallbackItems, String packageName, String className) {
        AppItem result = null;
        for (AppItem dockItem : dockItems) {
            if (dockItem != null) {
                result = matchItem(dockItem, packageName, className);
                if (result != null) {
                    return result;
                }
            }
        }
        for (Object pageRaw : pages) {
            for (AppItem candidate : (AppItem[]) pageRaw) {
                if (candidate != null) {
                    result = matchItem(candidate, packageName, className);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        for (AppItem candidate : (Vector<AppItem>) fallbackItems) {
            if (candidate != null) {
                result = matchItem(candidate, packageName, className);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns false when the item cannot go at the stored cell, and the caller then adds it to the
     * fallback list. Example: containerId -1 with high part 2 and low part 5 puts the item at
     * pages.get(1)[5], if that slot exists and is empty.
     */
    final boolean placeItem(long containerId, int cell, HashMap containerMap, AppItem item) {
        // The cell holds the page (0 = dock) in its high bits and the slot in its low bits
        int containerIndex = IconDatabase.getHighBits(cell);
        int slotIndex = IconDatabase.getLowBits(cell);
        // A non-negative containerId means the item belongs inside a folder, so the high part is
        // the folder's page index. The result is false when that folder is not in containerMap
        // yet.
        if (containerId >= 0) {
            PageContainer container = (PageContainer) containerMap.get(containerId);
            if (container != null) {
                container.addItem(containerIndex, slotIndex, item);
                // The weight is recomputed after each addition, so it always reflects the items
                // added so far.
                container.recomputeWeight();
                return true;
            }
        } else if (cell >= 0) {
            if (containerIndex == 0) {
                if (slotIndex < dockItems.length && dockItems[slotIndex] == null) {
                    dockItems[slotIndex] = item;
                    return true;
                }
            } else {
                // Creates every page up to this page number, so a stored cell on page 4 makes
                // pages 1 to 4 exist even if some stay empty.
                ensurePages(containerIndex);
                AppItem[] page = (AppItem[]) pages.get(containerIndex - 1);
                if (slotIndex < page.length && page[slotIndex] == null) {
                    page[slotIndex] = item;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the index of the first null slot, or -1 when the array is full.
     */
    private int findFreeSlot(AppItem[] array) {
        int length = array.length;
        for (int index = 0; index < length; ++index) {
            if (array[index] == null) return index;
        }
        return -1;
    }

    @Override
    protected Object doInBackground(Object... unused) {
        LauncherActivity activity = (LauncherActivity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        ActivityResolver resolver = activity.controller.getActivityResolver();
        // Stored role entries are registered with the resolver here, before the app pass that
        // calls slotOf.
        activity.database.forEachAppType(new ItemInsertCallback(this, resolver));

        Vector fallbackItems = new Vector();
        HashMap containerMap = new HashMap();
        Vector resolvedComponents = new Vector();
        boolean hasSettingsItem = resolver.hasSettingsComponent();
        // One-element array so AppResolveCallback can report back, in element 0, that it created a
        // settings item.
        Object[] flags = new Object[]{false};

        dockItems = new AppItem[GridConfig.dockColumnCount];
        pages = new Vector();
        // Starts with an empty dock and one empty first page.
        ensurePages(1);

        // Each entry pairs a PageContainer with its packed cell. If a container with the same id
        // was already loaded, that earlier instance is placed again instead of the new one.
        for (Pair entry : (Vector<Pair>) activity.database.loadFolders(activity.controller)) {
            if (activity.isFinishing() || isCancelled()) {
                return null;
            }

            int cell = ((Integer) entry.second).intValue();
            PageContainer container = (PageContainer) containerMap.get(((PageContainer) entry.first).id);
            if (container == null) {
                container = (PageContainer) entry.first;
            }

            // -1 forces workspace placement for the folder itself. The folder is still registered
            // below, so its own contents can be placed even when it lands in the fallback list.
            if (!placeItem(-1L, cell, containerMap, container)) {
                fallbackItems.add(container);
            }
            containerMap.put(container.id, container);
        }

        PackageManager pm = activity.getPackageManager();
        // Stored apps are placed by the callback. Records with a negative cell only get their
        // package and class added to resolvedComponents.
        activity.database.forEachApp(
            new AppResolveCallback(
                this,
                activity,
                resolvedComponents,
                resolver,
                hasSettingsItem,
                flags,
                pm,
                containerMap,
                fallbackItems
            )
        );

        // When no stored settings entry was found, a new one goes to the front of the fallback
        // list so that it is placed first.
        if (!((Boolean) flags[0]).booleanValue()) {
            fallbackItems.insertElementAt(createSettingsItem(null), 0);
        }

        IconLoader iconLoader = activity.controller.getIconLoader();
        activity.database.forEachShortcut(new ShortcutResolveCallback(this, iconLoader, containerMap, fallbackItems));

        // Queries all activities that can appear in a launcher. A null result ends the background
        // pass here.
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List infos = pm.queryIntentActivities(mainIntent, 0);
        if (infos == null) {
            return null;
        }

        for (Object raw : infos) {
            if (activity.isFinishing() || isCancelled()) {
                return null;
            }

            ResolveInfo info = (ResolveInfo) raw;
            String packageName = info.activityInfo.applicationInfo.packageName;
            String className = info.activityInfo.name;
            // Skips the launcher's own activity.
            if (packageName.equals(activity.getPackageName()) && className.equals(activity.getClass().getName())) {
                continue;
            }

            // Components recorded with a negative cell are never added back.
            boolean alreadyResolved = false;
            for (Object compRaw : resolvedComponents) {
                String[] comp = (String[]) compRaw;
                if (comp[0].equals(packageName) && comp[1].equals(className)) {
                    alreadyResolved = true;
                    break;
                }
            }
            if (alreadyResolved) {
                continue;
            }

            AppItem existing = findExistingItem(fallbackItems, packageName, className);
            if (existing != null) {
                // Items loaded from the database start as pending. Finding them again among the
                // installed launcher activities clears that flag.
                existing.pending = false;
                continue;
            }

            AppItem newItem = activity.createAppItem(info, pm, false);
            if (hasSettingsItem && newItem.itemType == 8) {
                continue;
            }
            fallbackItems.add(newItem);
        }

        resolvedComponents.clear();

        // Tidies every folder: trims trailing empty slots, clears the messed flag on each page,
        // and compacts the pages. After that the map is no longer needed.
        for (Object containerRaw : containerMap.values()) {
            PageContainer container = (PageContainer) containerRaw;
            for (Page page : (Iterable<Page>) container) {
                page.trimTrailingNulls();
                page.setMessed(false);
            }
            container.compactPages();
        }
        containerMap.clear();

        // Only right after the database is created: special icons are taken from the fallback list
        // for the dock, and dock locations are renumbered without gaps. Example: items at dock
        // slots 0 and 2 are stored as slots 0 and 1, while the dockItems array itself stays as it
        // is.
        if (activity.database.isDatabaseCreated()) {
            activity.dock.extractSpecialIcons(fallbackItems, dockItems, resolver, activity.database);
            activity.database.beginTransaction();
            try {
                int dockSlot = 0;
                AppItem[] docks = dockItems;
                int length = docks.length;
                for (int index = 0; index < length; ++index) {
                    AppItem dockItem = docks[index];
                    if (dockItem != null) {
                        activity.database.setItemLocation(dockItem, IconDatabase.packShorts(0, dockSlot));
                        ++dockSlot;
                    }
                }
                activity.database.setTransactionSuccessful();
            } finally {
                activity.database.endTransaction();
            }
        }

        int pageIndex;
        activity.database.beginTransaction();
        try {
            // Starts at index 1, so ordinary fallback items begin on the second page. The value
            // then moves forward to the last page that had room, so later scans skip full pages.
            pageIndex = 1;
            for (Object itemRaw : fallbackItems) {
                AppItem item = (AppItem) itemRaw;
                if (activity.isFinishing() || isCancelled()) {
                    return null;
                }
                if (item == null) {
                    continue;
                }

                String packageName = item.getPackageName();
                String className = item.getClassName();
                int placedCell = -1;

                // Plain apps with a non-zero item type, or one of the listed Google apps, first
                // try the earliest free slot on page 1. Shortcuts and folders never do.
                if (!(item instanceof IntentItem)
                    && !(item instanceof PageContainer)
                    && (item.itemType != 0
                        || resolver.isGmail(packageName)
                        || resolver.isPlayStore(packageName)
                        || resolver.isGoogleMaps(packageName, className)
                        || resolver.isYouTube(packageName))) {
                    AppItem[] firstPage = (AppItem[]) pages.get(0);
                    int freeSlot = findFreeSlot(firstPage);
                    if (freeSlot >= 0) {
                        firstPage[freeSlot] = item;
                        placedCell = IconDatabase.packShorts(1, freeSlot);
                    }
                }

                // Example: with only one page, this loop does not run. The first item then creates
                // page 2 at cell (2,0) with pageIndex 1, and the next item finds slot 1 of that
                // page and gets cell (2,1).
                if (placedCell < 0) {
                    for (int pageSlot = pageIndex; pageSlot < pages.size(); ++pageSlot) {
                        AppItem[] page = (AppItem[]) pages.get(pageSlot);
                        int freeSlot = findFreeSlot(page);
                        if (freeSlot >= 0) {
                            page[freeSlot] = item;
                            placedCell = IconDatabase.packShorts(pageSlot + 1, freeSlot);
                            pageIndex = pageSlot;
                            break;
                        }
                    }
                }

                if (placedCell < 0) {
                    AppItem[] newPage = addPage();
                    newPage[0] = item;
                    // After addPage, the page count equals the new page's number, and its index is
                    // that number minus one.
                    placedCell = IconDatabase.packShorts(pages.size(), 0);
                    pageIndex = pages.size() - 1;
                }

                activity.database.setItemLocation(item, placedCell);
                // Caches the displayed title for apps whose icon version is known, so it is stored
                // under that version.
                if (item.iconVersion >= 0 && !(item instanceof PageContainer) && !(item instanceof IntentItem)) {
                    activity.database.setAppTitle(item.getPackageName(), item.getClassName(), item.title.toString(), item.iconVersion);
                }
            }
            activity.database.setTransactionSuccessful();
        } finally {
            activity.database.endTransaction();
        }

        fallbackItems.clear();

        for (int index = 0; index < dockItems.length; ++index) {
            if (activity.isFinishing() || isCancelled()) {
                return null;
            }
            AppItem dockItem = dockItems[index];
            if (dockItem != null) {
                // Dock icons are always loaded, whatever page is shown.
                dockItem.loadIcon(iconLoader);
            }
        }

        int loadBefore;
        int loadAfter;
        // In the animated case the range is every page. Otherwise it is only the page at index
        // startPage-1.
        startPage = Math.min(startPage, pages.size());
        if (animateExit) {
            loadBefore = 0;
            loadAfter = pages.size();
        } else {
            loadBefore = startPage - 1;
            loadAfter = startPage;
        }

        for (int pageIndexInner = loadBefore; pageIndexInner < loadAfter; ++pageIndexInner) {
            AppItem[] page = (AppItem[]) pages.get(pageIndexInner);
            // Pages three or more past the first loaded one drop their icons again
            int farThreshold = loadBefore + 3;

            for (int slot = 0; slot < page.length; ++slot) {
                if (activity.isFinishing() || isCancelled()) {
                    return null;
                }
                AppItem item = page[slot];
                if (item != null) {
                    item.loadIcon(iconLoader);
                    if (pageIndexInner >= farThreshold) {
                        item.unloadIcon();
                    }
                }
            }
        }
        return null;
    }

    private void ensurePages(int count) {
        // Does nothing when enough pages already exist.
        while (pages.size() < count) {
            addPage();
        }
    }

    private AppItem[] addPage() {
        // Every slot starts empty (null), which is what findFreeSlot and placeItem look for.
        AppItem[] page = new AppItem[GridConfig.rows * GridConfig.columns];
        pages.add(page);
        return page;
    }

    /**
     * Must run on the main thread. It creates one PagedView per page array, in order, and the
     * indicator count matches the page count.
     */
    private void applyToActivity() {
        LauncherActivity activity = (LauncherActivity) activityRef.get();
        if (activity == null) return;

        activity.dock.setIcons(dockItems);
        activity.dock.setMessed(false);
        activity.pageIndicator.setPageCount(pages.size());
        activity.pageIndicator.setCurrentPage(0);
        int pageWidth = activity.pageWidth;

        for (int index = 0; index < pages.size(); ++index) {
            AppItem[] page = (AppItem[]) pages.get(index);
            PagedView pagedView = new PagedView(activity);
            LauncherActivity.bindPage(activity, pagedView);
            pagedView.setIcons(page);
            pagedView.setMessed(false);
            if (Application.useBlur) {
                pagedView.setVisibility(View.INVISIBLE);
            }
            activity.pageScrollView.addPage(pagedView);
        }

        BitmapUtils.cache = activity.controller.getCanvasState();
        activity.pageRefresher.refresh();
        activity.dock.updateIcons();
        activity.onPagesLoaded();

        PageScrollView scrollView = activity.pageScrollView;
        // Posted so the scroll and the splash exit run on a later main-thread pass, after the
        // pages have been added.
        scrollView.post(new ScrollToPageRunnable(this, activity, scrollView, pageWidth));
        activity.dock.invalidate();
    }

    @SuppressLint(value = "NewApi")
    void animateOut(LauncherActivity activity) {
        boolean dockHidden = activity.isDockHidden();
        activity.loadingView.setVisibility(View.INVISIBLE);

        if (animateExit) {
            if (Application.useBlur) {
                // With blur, a 400 ms alpha animator fades the splash view; otherwise the fade_out
                // resource animation is used. Either way finishLoad runs from the listener.
                ObjectAnimator animator = ObjectAnimator.ofFloat(activity.splashView, "alpha", new float[]{0.0f});
                animator.addListener(new FadeOutListener(this, activity, dockHidden));
                animator.setDuration(400L);
                animator.start();
            } else {
                Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
                animation.setAnimationListener(new FadeAnimationListener(this, activity, dockHidden));
                activity.splashView.startAnimation(animation);
            }
        } else {
            finishLoad(activity, dockHidden);
        }
    }

    /**
     * Removes the splash view and drops the reference to it. The final dock or workspace step is
     * deferred with runWhenReady while the controller reports that it is still launching, and runs
     * at once otherwise.
     */
    final void finishLoad(LauncherActivity activity, boolean dockHidden) {
        activity.controller.onLayoutChanged();
        activity.rootLayout.removeView(activity.splashView);
        activity.splashView = null;
        Runnable next = new PostFadeRunnable(this, dockHidden, activity);
        if (activity.controller.isLaunching()) {
            activity.runWhenReady(next);
        } else {
            next.run();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        LauncherActivity activity = (LauncherActivity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // values[0] selects the phase: 0 applies the results, 1 invalidates the page view at index
        // values[1]. Any other phase is ignored.
        int phase = ((Integer) values[0]).intValue();
        switch (phase) {
            case 0:
                applyToActivity();
                break;
            case 1:
                activity.getPageView(((Integer) values[1]).intValue()).invalidate();
                break;
        }
    }

    @Override
    protected void onCancelled() {
        LauncherActivity activity = (LauncherActivity) activityRef.get();
        if (activity != null) {
            // Clears the activity's reference to this task.
            activity.appLoader = null;
        }
    }

    @Override
    protected void onPostExecute(Object unused) {
        // Taken and cleared first, so the callback can run at most once.
        Runnable nextTask = onFinished;
        onFinished = null;

        LauncherActivity activity = (LauncherActivity) activityRef.get();
        if (activity == null) return;

        activity.appLoader = null;
        // pages is null only when doInBackground returned before creating it.
        if (activity.isFinishing() || pages == null) return;

        if (pages.size() == 0) {
            activity.finish();
        } else {
            applyToActivity();
            // The arrays now belong to the PagedViews, so clearing the vector only releases the
            // loader's own references.
            pages.clear();
            pages = null;
            if (nextTask != null) {
                nextTask.run();
            }
        }
    }
}
