/*
 * Handles one stored app record at a time for the database's app pass. Each record becomes an
 * AppItem, which is placed through AppLoader.placeItem or added to the shared unplaced list when
 * its cell cannot take it. Records with a negative cell only add their package and class to a
 * shared list, which AppLoader later uses to skip those components. resultFlags[0] is shared with
 * AppLoader to note that a settings item was created. Removed packages and refreshed titles are
 * written back to the database.
 */
package com.elbelix.launcher;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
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
    /**
     * Set from the resolver's hasSettingsComponent. When true, records resolving to slot 8 are
     * marked as removed instead of loaded.
     */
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
    public Object apply(Object packageName, Object className, Object containerId, Object cell, Object label, Object titleVersion) {
        return resolveApp((String)packageName, (String)className, (Long)containerId, (Integer)cell, (String)label, (Integer)titleVersion);
    }

    /**
     * Returns false once the activity is finishing or the loader is cancelled, and true for every
     * handled record, including records that are dropped.
     */
    public Boolean resolveApp(String packageName, String className, Long containerId, Integer cell, String label, Integer titleVersion) {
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
            // The flag is set before the item is built, so any later settings record is skipped.
            this.resultFlags[0] = true;
            appItem = this.loader.createSettingsItem(label);
        } else {
            appItem = this.resolver.createSlotItem(slot, packageName, className, this.activity.database);
            appItem.setComponent(packageName, className);
            appItem.pending = true;
            ActivityInfo activityInfo = null;
            try {
                // If the component is not found, activityInfo stays null and isSystem keeps its
                // default.
                activityInfo = this.packageManager.getActivityInfo(appItem.intent.getComponent(), PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e) {}
            if (activityInfo != null) {
                appItem.isSystem = (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            }
            appItem.isLocked = appItem.isSystem && this.resolver.acceptsSlot(slot, packageName, className);
            appItem.resolve(this.packageManager);
            // The label is reloaded when none is stored, or when both versions are known and
            // differ. Example: iconVersion 3 with stored titleVersion 2 reloads the label and
            // saves it under version 3. With no activityInfo, the package is marked removed and
            // the item is neither placed nor queued.
            if (label == null || appItem.iconVersion >= 0 && titleVersion >= 0 && appItem.iconVersion != titleVersion) {
                if (activityInfo == null) {
                    this.activity.database.markPackageRemoved(packageName);
                    return true;
                }
                appItem.title = label = activityInfo.loadLabel(this.packageManager).toString();
                if (appItem.iconVersion >= 0) {
                    this.activity.database.setAppTitle(packageName, className, label, appItem.iconVersion);
                }
            } else {
                appItem.title = label;
            }
            LauncherActivity.resolveItemType(this.activity, appItem);
        }
        // The containerId and cell rules are those of placeItem; items that fail there get a new
        // cell later in AppLoader.
        if (!this.loader.placeItem(containerId, cell, this.items, appItem)) {
            this.unplaced.add(appItem);
        }
        return true;
    }
}
