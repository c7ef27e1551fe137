/*
 * Runs only while the activity is not paused. It hides the search page, then leaves state 6 or
 * closes an open folder. After that, it either resumes a suspended launcher or, in state 0,
 * scrolls to the first page if that setting is on, or else shows a hidden workspace.
 */
package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ResumeReceiver extends BroadcastReceiver {
  ResumeReceiver(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (activity.paused) {
      return;
    }
    activity.searchPage.setVisibility(View.GONE);
    activity.searchBar.setFocusable(false);
    if (activity.state == 6) {
      activity.state = 0;
    } else if (activity.state == 5) {
      activity.closeFolder(true, null);
    }
    // Resuming returns early, so no scroll or workspace change follows it.
    if (activity.state == 0 && activity.controller.isSuspended()) {
      activity.controller.resumeLauncher();
      return;
    }
    if (activity.state == 0) {
      if (activity.controller.getSettings().isScrollToFirstPageEnabled()) {
        activity.scrollToFirstPage(true);
      } else if (activity.workspaceView.getVisibility() != View.VISIBLE) {
        activity.showWorkspace();
      }
    }
  }

  final LauncherActivity activity;
}
