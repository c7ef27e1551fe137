/*
 * Item filter that applies a notification-derived badge value to icons whose package and class
 * match. It skips icons that are movable or badge-locked.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class ComponentBadgeFilter implements ItemFilter {
  private final String packageName;
  private final String className;
  private final int badgeValue;

  ComponentBadgeFilter(NotificationReceiver receiver, String packageName, String className, int badgeValue) {
    this.receiver = receiver;
    this.packageName = packageName;
    this.className = className;
    this.badgeValue = badgeValue;
  }

  @Override
  public boolean accept(AppItem item, SelectionState state) {
    if (packageName.equals(item.getPackageName()) && className.equals(item.getClassName())) {
      // A matched but skipped icon still returns true, and state.changed is left as it was.
      if (!receiver.activity.controller.isMovable(item) && !item.isBadgeLocked()) {
        item.setBadgeCount(badgeValue);
        state.changed = true;
      }
      return true;
    }
    return false;
  }

  final NotificationReceiver receiver;
}
