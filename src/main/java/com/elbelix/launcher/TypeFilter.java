package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class TypeFilter implements ItemFilter {

    final WallpaperController controller;
    private final int type;

    TypeFilter(WallpaperController controller, int type) {
        this.controller = controller;
        this.type = type;
    }

    @Override
    public boolean accept(AppItem candidate, SelectionState state) {
        boolean matched;
        if (candidate.itemType == type) {
            matched = true;
            state.data = Integer.valueOf(candidate.getBadgeCount());
        } else {
            matched = false;
        }
        return matched;
    }
}
