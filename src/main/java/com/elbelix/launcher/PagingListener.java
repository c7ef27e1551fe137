/*
 * Routes page events to the activity. A click opens a folder, launches an app, or shows its action
 * menu. A drop starts a drag in the drag controller. A press on a deletable item asks to remove it
 * in the way that fits its kind.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.drag.PlacementState;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PageEventListener;
import net.norteza.ilauncher.paging.PagedView;

class PagingListener implements PageEventListener {
  PagingListener(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAppClicked(AppItem item) {
    if (item instanceof PageContainer) {
      PageContainer pageContainer = (PageContainer) item;
      activity.openFolder(pageContainer, null, null);
    } else {
      // While the controller is suspended, a click shows the item's action menu instead of
      // launching it.
      if (activity.controller.isSuspended()) {
        activity.itemActions.showMenu(item);
      } else {
        activity.controller.launchIcon(item);
      }
    }
  }

  @Override
  public boolean onAppDropped(PagedView pagedView, AppItem item, int x, int y, float dragOffsetX, float dragOffsetY, Runnable onDrop) {
    if (!activity.controller.isSuspended()) {
      activity.controller.pauseLauncher();
    }
    // Page coordinates are shifted by the controller's vertical offset, plus the dock's top when
    // the event came from the dock. Example: y 40 with offset 50 and dock top 1000 gives 1090.
    dragOffsetY = activity.controller.getOffsetY() + dragOffsetY;
    y = y + activity.controller.getOffsetY();
    if (pagedView == activity.dock) {
      dragOffsetY += (float) activity.dock.getTop();
      y += activity.dock.getTop();
    }
    activity.dragController.beginDrag(item, x, y, (int) dragOffsetX, (int) dragOffsetY);
    activity.leftScrollZone.show();
    activity.rightScrollZone.show();
    PlacementState placementState = activity.getPlacementState();
    if (placementState != null) {
      placementState.stop();
    }
    return true;
  }

  @Override
  public void onAppPressed(AppItem item) {
    if (item.isDeletable()) {
      if (item instanceof IntentItem) {
        activity.itemActions.confirmRemoveShortcut((IntentItem) item);
      } else if (item.isSystem) {
        activity.itemActions.confirmHide(item);
      } else {
        activity.itemActions.uninstallApp(item);
      }
    }
  }

  final LauncherActivity activity;
}
