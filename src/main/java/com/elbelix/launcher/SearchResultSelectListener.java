package com.elbelix.launcher;

import android.view.View;
import android.widget.AdapterView;

import net.norteza.ilauncher.pages.AppItem;

/** A row of the search page reported by SearchList: launches its app. */
class SearchResultSelectListener implements AdapterView.OnItemSelectedListener {
  SearchResultSelectListener(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    activity.controller.launchIcon((AppItem) activity.searchResults.get(position));
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  final LauncherActivity activity;
}
