/*
 * Finishes opening a folder once the region snapshot is ready. It sets the activity state to 5 and
 * compacts the host page. Where no wallpaper component exists, it shows the snapshot as the
 * wallpaper drawable, and it puts a blurred wallpaper behind the folder. It then sizes the page
 * manager to the clip and reveals the folder background and header. While suspended, it also
 * relays out the pages and enables title editing. CloseAnimationCallback undoes these steps.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;

import iandroid.graphics.cache.CachedBitmapDrawable;
import iandroid.util.ViewHeaderUtil;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PagedView;

class OpenAnimationCallback implements RegionBitmapListener {
  OpenAnimationCallback(LauncherActivity activity, PagedView container, PageContainer pageContainer, Runnable onDone) {
    this.activity = activity;
    page = container;
    folder = pageContainer;
    this.onDone = onDone;
  }

  @Override
  public void onBitmapReady(Bitmap regionSnapshot, Rect clip, boolean refresh) {
    activity.state = 5;
    page.removeNulls();
    if (regionSnapshot != null && !activity.controller.hasWallpaperComponent()) {
      CachedBitmapDrawable bitmapOnScreen = new CachedBitmapDrawable(regionSnapshot, clip);
      activity.setWallpaperDrawable(bitmapOnScreen);
    }
    BitmapDrawable wallpaper = new BitmapDrawable(activity.getResources(), activity.controller.awaitBlurredWallpaper());
    activity.folderBackground.setBackgroundDrawable(wallpaper);
    // A single-page folder hides the page indicator with INVISIBLE rather than GONE, so the
    // indicator keeps its space.
    activity.folderPageIndicator.setVisibility(folder.getPageCount() == 1 ? View.INVISIBLE : View.VISIBLE);
    activity.pageManager.setBounds(clip);
    activity.folderBackground.setVisibility(View.VISIBLE);
    activity.folderAnimator.release();
    if (activity.controller.isSuspended()) {
      activity.pageManager.relayout();
    }
    activity.dragController.redraw();
    if (activity.controller.isSuspended()) {
      activity.setTitleEditable(true);
      activity.titleEdit.clearFocus();
      activity.contentView.requestFocus();
    }
    ViewHeaderUtil.setLayerEnabled(activity.folderHeader, false);
    activity.folderHeader.setVisibility(View.VISIBLE);
    // Priority goes back to default only after the folder is fully shown; onDone runs after that.
    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    if (onDone != null) {
      onDone.run();
    }
  }

  final LauncherActivity activity;
  private final PagedView page;
  private final PageContainer folder;
  private final Runnable onDone;
}
