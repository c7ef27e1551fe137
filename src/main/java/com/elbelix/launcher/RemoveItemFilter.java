package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class RemoveItemFilter implements ItemFilter {

    final ItemActions actions;
    private final AppItem item;

    RemoveItemFilter(ItemActions actions, AppItem item) {
        this.actions = actions;
        this.item = item;
    }

    @Override
    public boolean accept(AppItem candidate, SelectionState state) {
        boolean removed;
        if (candidate == item) {
            removed = true;
            state.remove = true;
            actions.activity.database.setItemLocation(candidate, -1);
        } else {
            removed = false;
        }
        return removed;
    }
}
