package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;

class PlacedItemFilter implements ItemFilter {

    final PackageChangeReceiver receiver;
    private final ItemPosition position;
    private final int cellX;
    private final int cellY;
    private final AppItem item;

    PlacedItemFilter(PackageChangeReceiver receiver, ItemPosition originalPosition, int x, int y, AppItem appItem) {
        this.receiver = receiver;
        this.position = originalPosition;
        this.cellX = x;
        this.cellY = y;
        this.item = appItem;
    }

    @Override
    public boolean accept(AppItem appItem, SelectionState state) {
        boolean handled = false;
        if (appItem instanceof PageContainer) {
            PageContainer container = (PageContainer) appItem;
            if (container.id == position.folder) {
                container.addItem(this.cellX, this.cellY, item);
                container.getPage(this.cellX).removeNulls();
                receiver.activity.database.restoreApp(item);
                state.redraw = true;
                state.data = true;
                handled = true;
            }
        }
        return handled;
    }
}
