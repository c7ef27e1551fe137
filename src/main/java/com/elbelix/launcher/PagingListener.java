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
  public void onItemClick(AppItem item) {
    if (item instanceof PageContainer) {
      PageContainer pageContainer = (PageContainer) item;
      activity.openFolder(pageContainer, null, null);
    } else {
      if (activity.launcher.isEditMode()) {
        activity.itemActions.editItem(item);
      } else {
        activity.launcher.launchItem(item);
      }
    }
  }

  @Override
  public boolean onItemDragStart(PagedView pagedView, AppItem item, int position, int y, float dragOffsetX, float dragOffsetY, Runnable onDrop) {
    if (!activity.launcher.isEditMode()) {
      activity.launcher.enterEditMode();
    }
    dragOffsetY = activity.launcher.getTopOffset() + dragOffsetY;
    y = y + activity.launcher.getTopOffset();
    if (pagedView == activity.dock) {
      dragOffsetY += (float) activity.dock.getTop();
      y += activity.dock.getTop();
    }
    activity.dragLayer.startDrag(item, position, y, (int) dragOffsetX, (int) dragOffsetY);
    activity.leftScrollZone.show();
    activity.rightScrollZone.show();
    PlacementState placementState = activity.getPlacementState();
    if (placementState != null) {
      placementState.stop();
    }
    return true;
  }

  @Override
  public void onItemDelete(AppItem item) {
    if (item.isDeletable()) {
      if (item instanceof IntentItem) {
        activity.itemActions.deleteIntentItem((IntentItem) item);
      } else if (item.isSystem) {
        activity.itemActions.deleteShortcut(item);
      } else {
        activity.itemActions.uninstall(item);
      }
    }
  }

  final LauncherActivity activity;
}
