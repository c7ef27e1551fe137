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
            ItemActions dragController = ((LauncherActivity) owner.host).itemActions;
            dragController.showMenu(item);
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
        owner.host.getDragController().beginDrag(dragged, startX, startY, endX, endY);
        owner.host.setTitleEditable(false);
        return true;
    }

    @Override
    public void onAppPressed(AppItem item) {
        if (item.isDeletable()) {
            ItemActions dragController = ((LauncherActivity) owner.host).itemActions;
            if (item instanceof IntentItem) {
                dragController.confirmRemoveShortcut((IntentItem) item);
            } else if (item.isSystem) {
                dragController.confirmHide(item);
            } else {
                dragController.uninstallApp(item);
            }
        }
    }
}
