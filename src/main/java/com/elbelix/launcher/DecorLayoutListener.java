/*
 * One-shot global layout listener on the window's decor view: on the first layout pass it
 * unregisters itself, then runs the callback once.
 */
package com.elbelix.launcher;

import android.view.ViewTreeObserver;

class DecorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  DecorLayoutListener(LauncherActivity activity, Runnable callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onGlobalLayout() {
    ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
    observer.removeGlobalOnLayoutListener(this);
    callback.run();
  }

  final LauncherActivity activity;
  private final Runnable callback;
}
