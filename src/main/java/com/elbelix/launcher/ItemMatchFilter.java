/*
 * Item filter that sets a given badge value on each icon whose itemType equals the match type. It
 * requests a redraw rather than marking the state changed.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class ItemMatchFilter implements ItemFilter {
  ItemMatchFilter(LauncherActivity activity, int matchType, int newValue) {
    this.activity = activity;
    this.matchType = matchType;
    this.newValue = newValue;
  }

  @Override
  public boolean accept(AppItem item, SelectionState state) {
    if (item.itemType != matchType) {
      return false;
    }
    item.setBadgeCount(newValue);
    state.redraw = true;
    return true;
  }

  final LauncherActivity activity;
  private final int matchType;
  private final int newValue;
}
