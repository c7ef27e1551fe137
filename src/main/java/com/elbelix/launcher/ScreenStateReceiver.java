/*
 * Records that the screen went off and, unless the activity is paused, makes the workspace
 * invisible. The intent's action is not checked, so any broadcast delivered here has this effect.
 */
package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ScreenStateReceiver extends BroadcastReceiver {
  ScreenStateReceiver(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.screenOff = true;
    if (!activity.paused) {
      activity.workspaceView.setVisibility(View.INVISIBLE);
    }
  }

  final LauncherActivity activity;
}
