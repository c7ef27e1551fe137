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
        PackageManager localPackageManager = this.activity.getPackageManager();
        Intent queryIntent = new Intent("android.intent.action.MAIN");
        queryIntent.setPackage(packageName);
        queryIntent.addCategory("android.intent.category.LAUNCHER");
        List activities = localPackageManager.queryIntentActivities(queryIntent, 0);
        if (!isReplacing) {
            activity.lastScanTime = SystemClock.elapsedRealtime();
            Iterator iterator = activities.iterator();
            while (true) {
                if (!iterator.hasNext())
                    return;
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                String className = resolveInfo.activityInfo.name;
                if (activity.database.isAppUnplaced(packageName, className)) {
                    continue;
                }

                AppItem newItem = activity.createAppItem(resolveInfo, localPackageManager, true);
                if (activity.controller.isSuspended())
                    newItem.setAnimation(AnimationFactory.create(activity.metrics));

                boolean added = false;
                ItemPosition itemPosition = activity.database.getItemPosition(newItem);
                if (itemPosition != null && itemPosition.location >= 0) {
                    int cellX = IconDatabase.getHighBits(itemPosition.location);
                    int cellY = IconDatabase.getLowBits(itemPosition.location);
                    if (itemPosition.folder >= 0L)
                        added = (activity.controller.applyToAllIcons(false, new PlacedItemFilter(this, itemPosition, cellX, cellY, newItem)) != null);
                    else if (activity.getPageView(cellX) != null) {
                        activity.controller.addIconAt(cellX, cellY, newItem);
                        activity.getPageView(cellX).removeNulls();
                        activity.database.restoreApp(newItem);
                        added = true;
                    }
                }
                if (!added)
                    activity.controller.addIconToFirstFreePage(newItem);
                activity.database.cacheAppIcon(packageName, className,
                        newItem.getIcon(), newItem.iconVersion);
                activity.database.setAppTitle(packageName, className,
                        newItem.title.toString(), newItem.iconVersion);
            }
        }
        Iterator localIterator2 = activities.iterator();
        while (true) {
            if (!localIterator2.hasNext())
                return;
            ResolveInfo localResolveInfo2 = (ResolveInfo) localIterator2.next();
            AppItem localAppItem2 = activity.createAppItem(localResolveInfo2, localPackageManager, true);
            if (activity.controller.isSuspended())
                localAppItem2.setAnimation(AnimationFactory.create(activity.metrics));
            String str2 = localAppItem2.getClassName();
            activity.controller.applyToAllIcons(true, new PackageItemFilter(this, packageName, str2, localAppItem2));
        }
    }

    private void removePackage(String packageName) {
        activity.database.markPackageRemoved(packageName);
        activity.controller.applyToAllIcons(true, new LabelItemFilter(this, packageName));
    }

    public void processPending() {
        Iterator localIterator = this.pendingEvents.iterator();
        while (localIterator.hasNext()) {
            PendingPackageEvent localPendingPackageEvent = (PendingPackageEvent) localIterator.next();
            String str = localPendingPackageEvent.action;
            if (str.equals("android.intent.action.PACKAGE_REMOVED")) {
                removePackage(localPendingPackageEvent.packageName);
                continue;
            }
            if (str.equals("android.intent.action.PACKAGE_ADDED")) {
                handlePackage(localPendingPackageEvent.packageName, false);
                continue;
            }
            if (str.equals("android.intent.action.PACKAGE_CHANGED"))
                handlePackage(localPendingPackageEvent.packageName, true);
        }
        this.pendingEvents = null;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        String str1 = paramIntent.getData().toString();
        int i = str1.indexOf(':');
        String str2 = str1.substring(1 + i);
        String str3 = paramIntent.getAction();
        if ((this.activity.appLoader != null) && (this.pendingEvents != null)) {
            PendingPackageEvent pendingEvent = new PendingPackageEvent(this);
            pendingEvent.packageName = str2;
            pendingEvent.action = str3;
            pendingEvents.add(pendingEvent);
            return;
        }
        if (str3.equals("android.intent.action.PACKAGE_REMOVED"))
            removePackage(str2);
        else if (str3.equals("android.intent.action.PACKAGE_ADDED"))
            handlePackage(str2, false);
        else if (str3.equals("android.intent.action.PACKAGE_CHANGED"))
            handlePackage(str2, true);
        if (!this.activity.controller.isSuspended())
            this.activity.refreshState();
    }
}
