/*
 * Starts the launch animation on the current page once layout is ready, and passes a
 * PageAnimationEndRunnable as the end callback. Until the checks below pass, it reschedules
 * itself.
 */
package com.elbelix.launcher;

import android.view.WindowManager;

import net.norteza.ilauncher.paging.PagedView;

class PageAnimationStarter implements Runnable {
  PageAnimationStarter(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isFinishing()) {
      return;
    }
    // Until the dock's width equals the page width, it reposts itself to the handler and tries
    // again later.
    if (activity.dock.getWidth() != activity.pageWidth) {
      activity.handler.post(this);
      return;
    }
    // In fullscreen with a nonzero status bar height, it waits for the decor view's next layout
    // instead.
    if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 && activity.getStatusBarHeight() != 0) {
      activity.runAfterDecorLayout(this);
      return;
    }
    int position = activity.getCurrentPageIndex();
    PagedView page = activity.getPageView(position);
    if (page != null) {
      PageAnimationEndRunnable endCallback = new PageAnimationEndRunnable(this);
      boolean useAccelerator = !activity.controller.getSettings().isLowQualityAnimation();
      activity.launchAnimator.start(page, activity.dock, activity.dockOverlay, useAccelerator, endCallback);
    }
  }

  final LauncherActivity activity;
}
