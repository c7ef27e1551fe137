/*
 * Listens for count changes and pushes the new count to the icons by applying an ItemBadgeFilter
 * across all of them. The source argument is not consulted.
 */
package com.elbelix.launcher;

import iandroid.system.mail.CountListener;
import iandroid.system.mail.ListenableSource;

class ItemBadgeUpdater implements CountListener {
  ItemBadgeUpdater(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCountChanged(ListenableSource listenableSource, int count) {
    ActivityResolver resolver = activity.controller.getActivityResolver();
    activity.controller.applyToAllIcons(true, new ItemBadgeFilter(this, resolver, count));
  }

  final LauncherActivity activity;
}
