/*
 * Treats the Enter key in the title field as done: it hides the keyboard, moves focus to the
 * content view and consumes the event. Other keys pass through.
 */
package com.elbelix.launcher;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
  SearchKeyListener(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      activity.controller.hideKeyboard(activity.titleEdit);
      activity.titleEdit.clearFocus();
      activity.contentView.requestFocus();
      return true;
    }
    return false;
  }

  final LauncherActivity activity;
}
