/*
 * Forwards every scrolling state change to the activity's updateScrollState, ignoring the
 * isScrolling flag itself.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.paging.ScrollingListener;

class PagingCallback implements ScrollingListener {
  PagingCallback(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollingChanged(boolean isScrolling) {
    activity.updateScrollState();
  }

  final LauncherActivity activity;
}
