package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;

class RemoveShortcutFilter implements ItemFilter {

    final RemoveShortcutListener listener;
    private final IntentItem item;

    RemoveShortcutFilter(RemoveShortcutListener listener, IntentItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public boolean accept(AppItem candidate, SelectionState state) {
        boolean removed;
        if (candidate == item) {
            removed = true;
            listener.actions.activity.database.deleteShortcut(item.id);
            state.remove = true;
        } else {
            removed = false;
        }
        return removed;
    }
}
