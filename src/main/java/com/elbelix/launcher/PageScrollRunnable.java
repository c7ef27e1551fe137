/*
 * After an orientation change, relays out the pages and scrolls to a given page, closing an open
 * folder first. PageScrollFinishRunnable is posted to run after the scroller's layout.
 */
package com.elbelix.launcher;

class PageScrollRunnable implements Runnable {
  private final int page;

  PageScrollRunnable(LauncherActivity activity, int page) {
    this.activity = activity;
    this.page = page;
  }

  @Override
  public void run() {
    boolean isPortrait = activity.contentView.getHeight() > activity.contentView.getWidth();
    // wait until the layout reflects the new orientation
    if (activity.metrics.isPortrait != isPortrait) {
      activity.handler.post(this);
      return;
    }
    if (activity.state == 5) {
      activity.closeFolder(true, null);
    }
    activity.metrics.update();
    activity.updatePageLayout(true);
    activity.controller.initPagers();
    activity.pageScrollView.requestLayout();
    // Each page is pageWidth wide, so page 2 with a width of 720 scrolls to x = 1440.
    activity.pageScrollView.scrollTo(page * activity.pageWidth, 0);
    activity.pageScrollView.post(new PageScrollFinishRunnable(this, page));
  }

  final LauncherActivity activity;
}
