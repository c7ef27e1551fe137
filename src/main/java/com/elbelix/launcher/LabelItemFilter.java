/*
 * Marks icons for removal through the shared selection state, matching by exact package name.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

/**
 * Flags every icon that belongs to the removed package.
 */
class LabelItemFilter implements ItemFilter {

    final PackageChangeReceiver receiver;
    private final String packageName;

    LabelItemFilter(PackageChangeReceiver receiver, String packageName) {
        this.receiver = receiver;
        this.packageName = packageName;
    }

    @Override
    public boolean accept(AppItem appItem, SelectionState state) {
        // No shortcut exclusion here, unlike AppAvailabilityFilter, so any item reporting this
        // package is marked.
        if (packageName.equals(appItem.getPackageName()))
            state.remove = true;
        return false;
    }
}
