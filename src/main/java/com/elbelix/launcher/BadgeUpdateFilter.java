/*
 * Item filter that sets a broadcast badge count on icons whose package and class both match. It
 * sets state.changed so the caller knows an update happened.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class BadgeUpdateFilter implements ItemFilter {
  private final String packageName;
  private final String className;
  private final int badgeCount;

  BadgeUpdateFilter(BadgeCountReceiver badgeCountReceiver, String packageName, String className, int badgeCount) {
    this.badgeCountReceiver = badgeCountReceiver;
    this.packageName = packageName;
    this.className = className;
    this.badgeCount = badgeCount;
  }

  @Override
  public boolean accept(AppItem item, SelectionState state) {
    // Icons for which isMovable returns true still count as matched and return true, but their
    // badge is left unchanged.
    if (packageName.equals(item.getPackageName()) && className.equals(item.getClassName())) {
      if (!badgeCountReceiver.activity.controller.isMovable(item)) {
        item.setBadgeCount(badgeCount);
        // ComponentBadgeFilter sets counts without this external flag.
        item.setExternalBadge(true);
        state.changed = true;
      }
      return true;
    }
    return false;
  }

  final BadgeCountReceiver badgeCountReceiver;
}
