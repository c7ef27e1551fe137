package com.elbelix.launcher;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import iandroid.functional.HexFunction;
import net.norteza.ilauncher.pages.AppItem;

import java.util.HashMap;
import java.util.Vector;

class AppResolveCallback implements HexFunction {
    final AppLoader loader;
    private final LauncherActivity activity;
    private final Vector newItems;
    private final ActivityResolver resolver;
    private final Object[] resultFlags;
    private final boolean skipHidden;
    private final PackageManager packageManager;
    private final HashMap items;
    private final Vector unplaced;

    AppResolveCallback(
        AppLoader loader, LauncherActivity activity, Vector resolvedComponents, ActivityResolver activityResolver,
        boolean skipHidden, Object[] resultFlags, PackageManager packageManager, HashMap containerMap, Vector fallbackItems) {
        this.loader = loader;
        this.activity = activity;
        this.newItems = resolvedComponents;
        this.resolver = activityResolver;
        this.skipHidden = skipHidden;
        this.resultFlags = resultFlags;
        this.packageManager = packageManager;
        this.items = containerMap;
        this.unplaced = fallbackItems;
    }

    @Override
    public Object apply(Object packageName, Object className, Object containerId, Object cell, Object label, Object type) {
        return resolveApp((String)packageName, (String)className, (Long)containerId, (Integer)cell, (String)label, (Integer)type);
    }

    public Boolean resolveApp(String packageName, String className, Long containerId, Integer cell, String label, Integer type) {
        boolean placed;
        if (this.activity.isFinishing() ||
            this.loader.isCancelled()) {
            return false;
        }
        if (cell < 0) {
            this.newItems.add(new String[]{packageName, className});
            return true;
        }
        int slot = this.resolver.slotOf(packageName, className);
        if (this.skipHidden &&
            slot == 8) {
            this.activity.database.markPackageRemoved(packageName);
            return true;
        }
        AppItem appItem = null;
        if (slot == 6) {
            // Only the first settings entry is kept
            if (((Boolean)this.resultFlags[0]).booleanValue()) {
                return true;
            }
            this.resultFlags[0] = true;
            appItem = this.loader.createSettingsItem(label);
        } else {
            AppItem item;
            appItem = item = this.resolver.createSlotItem(slot, packageName, className, this.activity.database);
            item.setComponent(packageName, className);
            appItem.pending = true;
            ActivityInfo packageInfo = null;
            try {
                packageInfo = this.packageManager.getActivityInfo(appItem.intent.getComponent(), 128);
            }
            catch (PackageManager.NameNotFoundException e) {}
            if (packageInfo != null) {
                appItem.isSystem = (packageInfo.applicationInfo.flags & 1) != 0;
            }
            appItem.isLocked = appItem.isSystem && this.resolver.acceptsSlot(slot, packageName, className);
            appItem.resolve(this.packageManager);
            if (label == null || appItem.iconVersion >= 0 && type >= 0 && appItem.iconVersion != type) {
                if (packageInfo == null) {
                    this.activity.database.markPackageRemoved(packageName);
                    return true;
                }
                appItem.title = label = packageInfo.loadLabel(this.packageManager).toString();
                if (appItem.iconVersion >= 0) {
                    this.activity.database.setAppTitle(packageName, className, label, appItem.iconVersion);
                }
            } else {
                appItem.title = label;
            }
            LauncherActivity.resolveItemType(this.activity, appItem);
        }
        if (!(placed = this.loader.placeItem(containerId, cell, this.items, appItem))) {
            this.unplaced.add(appItem);
        }
        return true;
    }
}
