package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ScreenStateReceiver extends BroadcastReceiver {
  ScreenStateReceiver(LauncherActivity a) {
    this.a = a;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    a.screenOff = true;
    if (!a.paused) {
      a.workspaceView.setVisibility(View.INVISIBLE);
    }
  }

  final LauncherActivity a;
}
