package com.elbelix.launcher;

import net.norteza.ilauncher.drag.DropListener;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PagedView;

class FolderDropListener implements DropListener {

    final WallpaperController controller;
    private final PagedView page;
    private final Runnable action;

    FolderDropListener(WallpaperController controller, PagedView page, Runnable action) {
        this.controller = controller;
        this.page = page;
        this.action = action;
    }

    @Override
    public boolean onDrop(AppItem item) {
        page.replaceItem(page.getIndexNull(), item);
        page.removeNulls();
        if (action != null) {
            action.run();
        }
        return true;
    }
}
