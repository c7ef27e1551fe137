/*
 * Item filter that sets one badge value on every icon whose package the resolver's isGmail check
 * accepts, and flags the state as changed. Unlike the component filters, it ignores class names.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class ItemBadgeFilter implements ItemFilter {
  private final ActivityResolver resolver;
  private final int badgeValue;

  ItemBadgeFilter(ItemBadgeUpdater updater, ActivityResolver resolver, int badgeValue) {
    this.updater = updater;
    this.resolver = resolver;
    this.badgeValue = badgeValue;
  }

  @Override
  public boolean accept(AppItem item, SelectionState state) {
    if (resolver.isGmail(item.getPackageName())) {
      item.setBadgeCount(badgeValue);
      state.changed = true;
      return true;
    }
    return false;
  }

  final ItemBadgeUpdater updater;
}
