/*
 * Marks each not-yet-pending icon of one package as pending, replaces its image with a grayscale
 * copy and requests a redraw.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class AppRestoreFilter implements ItemFilter {

    final ExternalAppsReceiver receiver;
    private final String packageName;

    AppRestoreFilter(ExternalAppsReceiver receiver, String packageName) {
        this.receiver = receiver;
        this.packageName = packageName;
    }

    @Override
    public boolean accept(AppItem appItem, SelectionState state) {
        // The pending check keeps an icon from being grayed twice when the same package is
        // reported again.
        if ((!appItem.pending) && (appItem.matches(this.packageName, null))) {
            appItem.pending = true;
            appItem.setIcon(BitmapUtils.toGrayscale(appItem.getIcon()));
            state.redraw = true;
        }
        return false;
    }
}
