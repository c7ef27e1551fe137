package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class PackageItemFilter implements ItemFilter {

    final PackageChangeReceiver receiver;
    private final String packageName;
    private final String className;
    private final AppItem item;

    PackageItemFilter(PackageChangeReceiver receiver, String packageName, String className, AppItem appItem) {
        this.receiver = receiver;
        this.packageName = packageName;
        this.className = className;
        this.item = appItem;
    }

    @Override
    public boolean accept(AppItem appItem, SelectionState state) {
        boolean saved;
        if (appItem.matches(this.packageName, this.className)) {
            state.item = item;
            receiver.activity.database.cacheAppIcon(this.packageName, this.className,
                item.getIcon(), item.iconVersion);
            receiver.activity.database.setAppTitle(this.packageName, this.className,
                item.getTitle(), item.iconVersion);
            saved = true;
        } else {
            saved = false;
        }
        return saved;
    }
}
