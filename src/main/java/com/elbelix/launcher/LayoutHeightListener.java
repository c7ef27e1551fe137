/*
 * Global layout listener that copies the content view's height into the shared metrics after every
 * layout pass; it never unregisters itself.
 */
package com.elbelix.launcher;

import android.view.ViewTreeObserver;

class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
  LayoutHeightListener(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onGlobalLayout() {
    activity.metrics.contentHeight = activity.contentView.getHeight();
  }

  final LauncherActivity activity;
}
