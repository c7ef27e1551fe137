/*
 * Hides the workspace and moves the activity to state 6. Before that, it clears the launch
 * animation in state 2 or closes the folder in state 5.
 */
package com.elbelix.launcher;

import android.view.View;

class HideAnimationRunnable implements Runnable {
  HideAnimationRunnable(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.state == 2) {
      activity.launchAnimator.clear();
    } else if (activity.state == 5) {
      activity.closeFolder(true, null);
    }
    activity.state = 6;
    activity.workspaceView.setVisibility(View.GONE);
  }

  final LauncherActivity activity;
}
