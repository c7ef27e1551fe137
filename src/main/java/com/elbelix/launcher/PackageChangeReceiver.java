/*
 * Keeps the icon grid in step with package installs, changes and removals. Broadcasts arriving
 * while an app loader exists and processPending has not run are queued, then replayed in order. An
 * added package gets an icon for each launcher activity, placed at its saved page slot, in its
 * saved folder or on the first free page, with icon and title cached; a changed package only has
 * its existing icons updated; a removed package is marked in the database and its icons flagged.
 */
package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import net.norteza.ilauncher.drag.AnimationFactory;
import net.norteza.ilauncher.pages.AppItem;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class PackageChangeReceiver extends BroadcastReceiver {

    final LauncherActivity activity;
    private Vector pendingEvents = new Vector();

    PackageChangeReceiver(LauncherActivity activity) {
        this.activity = activity;
    }

    final void handlePackage(String packageName, boolean isReplacing) {
        PackageManager packageManager = this.activity.getPackageManager();
        Intent queryIntent = new Intent("android.intent.action.MAIN");
        queryIntent.setPackage(packageName);
        queryIntent.addCategory("android.intent.category.LAUNCHER");
        // Launcher activities of this package only: action MAIN with category LAUNCHER.
        List activities = packageManager.queryIntentActivities(queryIntent, 0);
        // This branch returns when its loop ends, so the update loop further down runs only for
        // changed packages.
        if (!isReplacing) {
            activity.lastScanTime = SystemClock.elapsedRealtime();
            Iterator iterator = activities.iterator();
            while (true) {
                if (!iterator.hasNext())
                    return;
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                String className = resolveInfo.activityInfo.name;
                // Activities the database reports this way are skipped and get no icon.
                if (activity.database.isAppUnplaced(packageName, className)) {
                    continue;
                }

                AppItem newItem = activity.createAppItem(resolveInfo, packageManager, true);
                if (activity.controller.isSuspended())
                    newItem.setAnimation(AnimationFactory.create(activity.metrics));

                boolean added = false;
                ItemPosition itemPosition = activity.database.getItemPosition(newItem);
                // Location packs page and slot together; no record or a negative location means
                // there is no saved place.
                if (itemPosition != null && itemPosition.location >= 0) {
                    int pageIndex = IconDatabase.getHighBits(itemPosition.location);
                    int index = IconDatabase.getLowBits(itemPosition.location);
                    // A folder id of 0 or more sends the item through PlacedItemFilter, and a
                    // non-null scan result counts as placed.
                    if (itemPosition.folder >= 0L)
                        added = (activity.controller.applyToAllIcons(false, new PlacedItemFilter(this, itemPosition, pageIndex, index, newItem)) != null);
                    else if (activity.getPageView(pageIndex) != null) {
                        activity.controller.addIconAt(pageIndex, index, newItem);
                        activity.getPageView(pageIndex).removeNulls();
                        activity.database.restoreApp(newItem);
                        added = true;
                    }
                }
                // Fallback for every unplaced case, such as a null folder result or a page that no
                // longer exists.
                if (!added)
                    activity.controller.addIconToFirstFreePage(newItem);
                // Cached with the item's iconVersion however the item was placed.
                activity.database.cacheAppIcon(packageName, className,
                        newItem.getIcon(), newItem.iconVersion);
                activity.database.setAppTitle(packageName, className,
                        newItem.title.toString(), newItem.iconVersion);
            }
        }
        Iterator iterator = activities.iterator();
        while (true) {
            if (!iterator.hasNext())
                return;
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            AppItem newItem = activity.createAppItem(resolveInfo, packageManager, true);
            if (activity.controller.isSuspended())
                newItem.setAnimation(AnimationFactory.create(activity.metrics));
            String className = newItem.getClassName();
            // Each fresh item is offered to a scan over all icons, given this package and class.
            activity.controller.applyToAllIcons(true, new PackageItemFilter(this, packageName, className, newItem));
        }
    }

    private void removePackage(String packageName) {
        // The database is updated before any icon is flagged.
        activity.database.markPackageRemoved(packageName);
        activity.controller.applyToAllIcons(true, new LabelItemFilter(this, packageName));
    }

    public void processPending() {
        Iterator iterator = this.pendingEvents.iterator();
        while (iterator.hasNext()) {
            PendingPackageEvent event = (PendingPackageEvent) iterator.next();
            String action = event.action;
            if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                removePackage(event.packageName);
                continue;
            }
            if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                handlePackage(event.packageName, false);
                continue;
            }
            // Any other action is dropped without effect.
            if (action.equals("android.intent.action.PACKAGE_CHANGED"))
                handlePackage(event.packageName, true);
        }
        // Closing the queue makes later broadcasts run at once.
        this.pendingEvents = null;
    }

    public void onReceive(Context context, Intent intent) {
        // The package name is the text after the first colon, so package:com.example.app gives
        // com.example.app; without a colon indexOf returns -1 and the whole string is kept.
        String uri = intent.getData().toString();
        int colon = uri.indexOf(':');
        String packageName = uri.substring(1 + colon);
        String action = intent.getAction();
        if ((this.activity.appLoader != null) && (this.pendingEvents != null)) {
            PendingPackageEvent pendingEvent = new PendingPackageEvent(this);
            pendingEvent.packageName = packageName;
            pendingEvent.action = action;
            pendingEvents.add(pendingEvent);
            return;
        }
        if (action.equals("android.intent.action.PACKAGE_REMOVED"))
            removePackage(packageName);
        else if (action.equals("android.intent.action.PACKAGE_ADDED"))
            handlePackage(packageName, false);
        else if (action.equals("android.intent.action.PACKAGE_CHANGED"))
            handlePackage(packageName, true);
        // Only direct handling refreshes, and only when the controller is not suspended; queued
        // events returned earlier.
        if (!this.activity.controller.isSuspended())
            this.activity.refreshState();
    }
}
