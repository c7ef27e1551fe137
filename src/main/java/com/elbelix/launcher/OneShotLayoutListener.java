/*
 * Waits for the next layout of the dock, then unregisters itself from the dock's tree observer and
 * runs the callback once.
 */
package com.elbelix.launcher;

import android.view.ViewTreeObserver;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  OneShotLayoutListener(LauncherActivity activity, Runnable callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onGlobalLayout() {
    activity.dock.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    callback.run();
  }

  final LauncherActivity activity;
  private final Runnable callback;
}
