/*
 * Shows the clear button only while the title field holds text, checking again on every text
 * change. The before and after callbacks do nothing.
 */
package com.elbelix.launcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
  SearchTextWatcher(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    activity.clearButton.setVisibility(activity.titleEdit.length() == 0 ? View.INVISIBLE : View.VISIBLE);
  }

  final LauncherActivity activity;
}
