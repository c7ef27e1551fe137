package com.elbelix.launcher;

import android.util.SparseIntArray;

import net.norteza.ilauncher.pages.AppItem;

class TypeRemapFilter implements ItemFilter {

    final WallpaperController controller;
    private final SparseIntArray types;

    TypeRemapFilter(WallpaperController controller, SparseIntArray types) {
        this.controller = controller;
        this.types = types;
    }

    @Override
    public boolean accept(AppItem candidate, SelectionState state) {
        int itemType = controller.activityResolver.slotOf(candidate);
        if (candidate.itemType != itemType) {
            if (candidate.itemType != 0) {
                types.put(candidate.itemType, candidate.getBadgeCount());
            }
            int badgeCount = types.get(itemType, -1);
            if (badgeCount < 0)
                badgeCount = WallpaperController.lookupBadgeCount(controller, itemType);

            AppItem replaceItem = controller.activityResolver.createSlotItem(itemType, candidate.getPackageName(),
                candidate.getClassName(), controller.iconRepository);

            if (replaceItem != null) {
                candidate.copyTo(replaceItem);
                candidate = replaceItem;
            }
            candidate.itemType = itemType;
            candidate.setBadgeCount(badgeCount);
            candidate.isLocked = controller.activityResolver.isSlotMatch(candidate);
            if (replaceItem != null) {
                state.item = replaceItem;
            } else {
                state.redraw = true;
            }
        }
        return false;
    }
}
