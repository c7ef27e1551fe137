/*
 * Runs PendingItemFilter over every icon, unless the activity is already finishing.
 */
package com.elbelix.launcher;

class DeferredRefreshRunnable implements Runnable {
  DeferredRefreshRunnable(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isFinishing()) {
      return;
    }
    activity.controller.applyToAllIcons(true, new PendingItemFilter(this));
  }

  final LauncherActivity activity;
}
