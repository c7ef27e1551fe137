package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class ItemBadgeFilter implements ItemFilter {
  private final ActivityResolver packages;
  private final int badgeValue;

  ItemBadgeFilter(ItemBadgeUpdater updater, ActivityResolver packages, int badgeValue) {
    this.updater = updater;
    this.packages = packages;
    this.badgeValue = badgeValue;
  }

  @Override
  public boolean accept(AppItem item, SelectionState state) {
    if (packages.isGmail(item.getPackageName())) {
      item.setBadgeCount(badgeValue);
      state.changed = true;
      return true;
    }
    return false;
  }

  final ItemBadgeUpdater updater;
}
