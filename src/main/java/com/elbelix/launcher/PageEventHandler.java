/*
 * Turns page click, drop and long-press events into actions on the owning PageManager's controller
 * and the activity's item actions. A click opens the item menu while the controller is suspended
 * and launches the item otherwise. A drop pauses the launcher if needed, then hands the icon to
 * the host's drag controller.
 */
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
        if (owner.controller.isSuspended()) {
            // The host is cast to LauncherActivity, so any other host type throws
            // ClassCastException here.
            ItemActions itemActions = ((LauncherActivity) owner.host).itemActions;
            itemActions.showMenu(item);
        } else {
            owner.controller.launchIcon(item);
        }
    }

    @Override
    public boolean onAppDropped(PagedView view, AppItem dragged, int dragX, int dragY, float absVX, float absVY, Runnable completion) {
        if (!owner.controller.isSuspended()) {
            owner.controller.pauseLauncher();
        }
        GridConfig layout = owner.controller.getLayoutConfig();
        // Adds grid padding to convert page-local points to host coordinates, and adds the
        // controller's vertical offset on the y axis. For example, paddingLeft 10 and dragX 50
        // give startX 60. The end point comes from absVX/absVY, truncated to int.
        int startX = layout.paddingLeft + dragX;
        int endX = (int) (layout.paddingLeft + absVX);
        int startY = owner.controller.getOffsetY() + layout.paddingTop + dragY;
        int endY = (int) (owner.controller.getOffsetY() + layout.paddingTop + absVY);
        owner.host.getDragController().beginDrag(dragged, startX, startY, endX, endY);
        owner.host.setTitleEditable(false);
        return true;
    }

    @Override
    public void onAppPressed(AppItem item) {
        // Non-deletable items ignore the long press. Deletable items choose a removal flow by
        // kind: a shortcut asks to confirm removal, a system app asks to confirm hiding, and any
        // other app is uninstalled.
        if (item.isDeletable()) {
            ItemActions itemActions = ((LauncherActivity) owner.host).itemActions;
            if (item instanceof IntentItem) {
                itemActions.confirmRemoveShortcut((IntentItem) item);
            } else if (item.isSystem) {
                itemActions.confirmHide(item);
            } else {
                itemActions.uninstallApp(item);
            }
        }
    }
}
