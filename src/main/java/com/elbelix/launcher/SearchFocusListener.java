/*
 * When the title field loses focus, renames the folder the page manager currently holds to the
 * field's text. If the page manager holds no folder, nothing happens.
 */
package com.elbelix.launcher;

import android.view.View;

import net.norteza.ilauncher.pages.PageContainer;

class SearchFocusListener implements View.OnFocusChangeListener {
  SearchFocusListener(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (!hasFocus) {
      PageContainer folder = activity.pageManager.getModel();
      if (folder != null) {
        activity.controller.renameIcon(folder, activity.titleEdit.getText().toString());
      }
    }
  }

  final LauncherActivity activity;
}
