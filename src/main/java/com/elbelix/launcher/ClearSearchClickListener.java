/*
 * Click handler that empties the title field, then focuses it and shows the keyboard on it so a
 * new value can be typed at once.
 */
package com.elbelix.launcher;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
  ClearSearchClickListener(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.titleEdit.setText("");
    activity.titleEdit.requestFocus();
    activity.controller.showKeyboard(activity.titleEdit);
  }

  final LauncherActivity activity;
}
