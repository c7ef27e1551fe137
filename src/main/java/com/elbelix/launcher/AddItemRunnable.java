package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

/**
 * Run once the added item has been dropped: saves the place it got on the home pages.
 */
class AddItemRunnable implements Runnable {

    final WallpaperController controller;
    private final AppItem item;

    AddItemRunnable(WallpaperController controller, AppItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void run() {
        for (int i = 1; i < controller.getPageCount(); i++) {
            int index = controller.getPage(i).indexOf(item);
            if (index >= 0) {
                controller.iconRepository.setItemLocation(item, IconDatabase.packShorts(i, index));
                return;
            }
        }
    }
}
