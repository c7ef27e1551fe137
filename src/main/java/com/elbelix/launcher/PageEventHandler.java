package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;
import net.norteza.ilauncher.paging.PagedView;

class PageEventHandler implements net.norteza.ilauncher.paging.PageEventListener {

    private final PageManager owner;

    PageEventHandler(PageManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAppClicked(AppItem item) {
        if (owner.settings.isSuspended()) {
            DragController dragController = owner.host.getDragController();
            dragController.onItemClicked(item);
        } else {
            owner.settings.launchIcon(item);
        }
    }

    @Override
    public boolean onAppDropped(PagedView view, AppItem dragged, int dragX, int dragY, float absVX, float absVY, Runnable completion) {
        if (!owner.settings.isSuspended()) {
            owner.settings.pauseLauncher();
        }
        GridConfig layout = owner.settings.getLayoutConfig();
        int startX = layout.paddingLeft + dragX;
        int endX = (int) (layout.paddingLeft + absVX);
        int startY = owner.settings.getOffsetY() + layout.paddingTop + dragY;
        int endY = (int) (owner.settings.getOffsetY() + layout.paddingTop + absVY);
        owner.host.getDragLayer().animateDrop(dragged, startX, startY, endX, endY);
        owner.host.setEditMode(false);
        return true;
    }

    @Override
    public void onAppPressed(AppItem item) {
        if (item.isDeletable()) {
            DragController dragController = owner.host.getDragController();
            if (item instanceof IntentItem) {
                dragController.onIntentItemPressed((IntentItem) item);
            } else if (item.isSystem) {
                dragController.onMarkedItemPressed(item);
            } else {
                dragController.onItemPressed(item);
            }
        }
    }
}
