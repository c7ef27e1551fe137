package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;

class PlacedItemFilter implements ItemFilter {

    final PackageChangeReceiver receiver;
    private final ItemPosition position;
    private final int pageIndex;
    private final int index;
    private final AppItem item;

    PlacedItemFilter(PackageChangeReceiver receiver, ItemPosition originalPosition, int pageIndex, int index, AppItem appItem) {
        this.receiver = receiver;
        this.position = originalPosition;
        this.pageIndex = pageIndex;
        this.index = index;
        this.item = appItem;
    }

    @Override
    public boolean accept(AppItem appItem, SelectionState state) {
        boolean handled = false;
        if (appItem instanceof PageContainer) {
            PageContainer container = (PageContainer) appItem;
            if (container.id == position.folder) {
                container.addItem(this.pageIndex, this.index, item);
                container.getPage(this.pageIndex).removeNulls();
                receiver.activity.database.restoreApp(item);
                state.redraw = true;
                state.data = true;
                handled = true;
            }
        }
        return handled;
    }
}
