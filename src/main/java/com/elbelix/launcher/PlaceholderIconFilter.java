/*
 * Item filter that gives pending items of type 3 a calendar icon drawn with the controller's font
 * provider, then requests a redraw.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class PlaceholderIconFilter implements ItemFilter {
  PlaceholderIconFilter(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean accept(AppItem item, SelectionState state) {
    if (item.itemType == 3 && item.pending) {
      item.setIcon(activity.controller.getIconLoader().createCalendarIcon(activity.controller.getFontProvider()));
      state.redraw = true;
      return true;
    }
    return false;
  }

  final LauncherActivity activity;
}
