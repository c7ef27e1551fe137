/*
 * End callback for the launch animation that PageAnimationStarter starts. It clears the animator,
 * invalidates the page scroller, shows the workspace and returns the activity to state 0.
 */
package com.elbelix.launcher;

import android.view.View;

class PageAnimationEndRunnable implements Runnable {
  PageAnimationEndRunnable(PageAnimationStarter pageAnimationStarter) {
    this.pageAnimationStarter = pageAnimationStarter;
  }

  @Override
  public void run() {
    pageAnimationStarter.activity.launchAnimator.clear();
    pageAnimationStarter.activity.pageScrollView.invalidate();
    pageAnimationStarter.activity.workspaceView.setVisibility(View.VISIBLE);
    pageAnimationStarter.activity.state = 0;
  }

  final PageAnimationStarter pageAnimationStarter;
}
