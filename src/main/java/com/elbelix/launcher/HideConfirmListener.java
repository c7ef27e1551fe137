/*
 * Dialog button handler that hides the given app item through the shared item actions, whichever
 * button index it is attached to.
 */
package com.elbelix.launcher;

import android.content.DialogInterface;

import net.norteza.ilauncher.pages.AppItem;

class HideConfirmListener implements DialogInterface.OnClickListener {

    final ItemActions actions;
    private final AppItem item;

    HideConfirmListener(ItemActions actions, AppItem item) {
        this.actions = actions;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which) {
        actions.hideApp(item);
    }
}
