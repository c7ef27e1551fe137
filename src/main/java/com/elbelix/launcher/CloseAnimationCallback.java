/*
 * Finishes closing a folder once the region snapshot is ready. It resets the activity state to 0
 * and swaps the folder views for the workspace. If needed, it re-renders and saves the folder. It
 * then removes a folder left empty, or unwraps one left with a single item. The removal runs
 * through ItemScrollRunnable and the unwrap animation through ItemIconUpdateRunnable; both go
 * through ShrinkDrawer or FadeInDrawer while the controller is suspended. The optional onDone runs
 * last, after thread priority is restored.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Process;
import android.view.View;

import iandroid.util.ViewHeaderUtil;
import net.norteza.ilauncher.drag.FadeInDrawer;
import net.norteza.ilauncher.drag.ShrinkDrawer;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PagedView;

class CloseAnimationCallback implements RegionBitmapListener {
  CloseAnimationCallback(LauncherActivity activity, PageContainer pageContainer, boolean animate, PagedView container, int index, Runnable onDone) {
    this.activity = activity;
    this.folder = pageContainer;
    this.animate = animate;
    this.page = container;
    this.index = index;
    this.onDone = onDone;
  }

  @Override
  public void onBitmapReady(Bitmap regionSnapshot, Rect clip, boolean refresh) {
    activity.state = 0;
    // Puts back the plain wallpaper drawable in place of the CachedBitmapDrawable that
    // OpenAnimationCallback installs under the same condition. This is skipped when a wallpaper
    // component is present.
    if (regionSnapshot != null && !activity.controller.hasWallpaperComponent()) {
      activity.setWallpaperDrawable(activity.controller.getWallpaperDrawable());
    }
    activity.folderContainer.setVisibility(View.GONE);
    activity.folderBackground.setVisibility(View.GONE);
    activity.folderPageIndicator.setVisibility(View.GONE);
    activity.workspaceView.setVisibility(View.VISIBLE);
    activity.folderAnimator.release();
    // An animate request saves even a clean folder and makes the host page show the folder's
    // index.
    if (folder.isDirty() || animate) {
      if (folder.isDirty()) {
        folder.renderPages();
      }
      folder.save();
      page.ensureVisible(index);
    }
    if (activity.controller.isSuspended()) {
      folder.scrollTo(folder.getCurrentPage(), 0);
    } else {
      folder.scrollTo(0, 2);
    }
    activity.dragController.redraw();
    // An empty folder is deleted from the repository and its page slot is cleared. While
    // suspended, this waits for the shrink animation instead of running immediately.
    if (folder.isEmpty()) {
      folder.save();
      Runnable iconUpdate = new ItemScrollRunnable(this, folder, page);
      if (activity.controller.isSuspended()) {
        folder.setAnimation(new ShrinkDrawer(activity.handler, iconUpdate));
      } else {
        iconUpdate.run();
      }
    } else if (folder.shouldUnwrap) {
      // The flag is cleared before unwrapping, so a later close does not unwrap again.
      folder.shouldUnwrap = false;
      AppItem item = folder.findSingleItem();
      if (item != null) {
        activity.controller.getIconRepository().deleteFolder(folder);
        folder.save();
        page.replaceItem(index, item);
        if (activity.controller.isSuspended()) {
          item.setAnimation(new FadeInDrawer(item, activity.handler, new ItemIconUpdateRunnable(this, item)));
        }
      }
    }
    ViewHeaderUtil.setLayerEnabled(activity.folderHeader, false);
    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    if (onDone != null) {
      onDone.run();
    }
  }

  final LauncherActivity activity;
  private final PageContainer folder;
  private final boolean animate;
  private final PagedView page;
  private final int index;
  private final Runnable onDone;
}
