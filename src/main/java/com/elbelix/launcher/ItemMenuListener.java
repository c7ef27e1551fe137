/*
 * Turns an option index chosen from an item menu into an action on one app item, delegating to the
 * item actions or to the launcher activity.
 */
package com.elbelix.launcher;

import iandroid.dialog.OnOptionSelectedListener;

import net.norteza.ilauncher.pages.AppItem;

class ItemMenuListener implements OnOptionSelectedListener {

    final ItemActions actions;
    private final AppItem item;

    ItemMenuListener(ItemActions actions, AppItem item) {
        this.actions = actions;
        this.item = item;
    }

    @Override
    public void onOptionSelected(int optionIndex) {
        // Indices must match the menu's option order: 0 changeIcon, 1 renameItem, 2 setAppType, 3
        // unsetIcon, 4 hideApp; any other index does nothing.
        switch (optionIndex) {
            case 0:
                actions.changeIcon(item);
                break;
            case 1:
                actions.renameItem(item);
                break;
            case 2:
                LauncherActivity.setAppType(actions.activity, item);
                break;
            case 3:
                actions.unsetIcon(item);
                break;
            case 4:
                actions.hideApp(item);
                break;
            default:
                break;
        }
    }
}
