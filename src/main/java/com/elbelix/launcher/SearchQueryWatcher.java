package com.elbelix.launcher;

import android.text.Editable;
import android.text.TextWatcher;

import net.norteza.ilauncher.pages.AppItem;

/** The search page's query: the home screen's apps whose titles hold the typed text, listed in the SearchList. */
class SearchQueryWatcher implements TextWatcher {
  SearchQueryWatcher(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    SearchResultAdapter adapter = (SearchResultAdapter) activity.searchList.getAdapter();
    adapter.clear();
    activity.searchResults.clear();
    String query = s.toString().toLowerCase();
    if (query.length() > 0) {
      for (Object o : activity.controller.collectIcons(true, true)) {
        AppItem app = (AppItem) o;
        if (app.getTitle() != null && app.getTitle().toLowerCase().contains(query)) {
          SearchItem item = new SearchItem();
          item.title = app.getTitle();
          adapter.add(item);
          activity.searchResults.add(app);
        }
      }
    }
    activity.searchList.setScrollMode(false);
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  final LauncherActivity activity;
}
