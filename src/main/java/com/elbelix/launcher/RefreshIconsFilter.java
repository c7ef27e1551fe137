package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class RefreshIconsFilter implements ItemFilter {

    final ExternalAppsReceiver receiver;

    RefreshIconsFilter(ExternalAppsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean accept(AppItem appItem, SelectionState state) {
        if (appItem.pending)
            this.receiver.activity.database.markPackageRemoved(appItem.getPackageName());
        return false;
    }
}
