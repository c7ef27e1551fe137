package com.elbelix.launcher;

import android.content.DialogInterface;

import net.norteza.ilauncher.pages.IntentItem;

class RemoveShortcutListener implements DialogInterface.OnClickListener {

    final ItemActions actions;
    private final IntentItem item;

    RemoveShortcutListener(ItemActions actions, IntentItem item) {
        this.actions = actions;
        this.item = item;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        actions.activity.controller.applyToAllIcons(
            true, new RemoveShortcutFilter(this, item));
    }
}
