/*
 * Finds non-shortcut icons of one package during an icon scan, turns any pending one back into a
 * normal icon with a fresh image and a restored database entry, and records any match in a
 * caller-owned one-element array.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;

class AppAvailabilityFilter implements ItemFilter {

    final ExternalAppsReceiver receiver;
    private final String packageName;
    /**
     * Only ever set to true here, so a scan with no match leaves the caller's initial value in
     * place.
     */
    private final Boolean[] found;

    AppAvailabilityFilter(ExternalAppsReceiver receiver, String packageName, Boolean[] found) {
        this.receiver = receiver;
        this.packageName = packageName;
        this.found = found;
    }

    @Override
    public boolean accept(AppItem appItem, SelectionState state) {
        if (!(appItem instanceof IntentItem) && appItem.matches(this.packageName, null)) {
            if (appItem.pending) {
                appItem.pending = false;
                appItem.unloadIcon();
                receiver.activity.controller.getIconLoader().applyIcon(appItem, true);
                receiver.activity.database.restoreApp(appItem);
                state.redraw = true;
            }
            found[0] = true;
        }
        return false;
    }
}
