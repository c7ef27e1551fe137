/*
 * Receives badge-count broadcasts that name a package and a class, and has the controller apply a
 * BadgeUpdateFilter with that count to every icon.
 */
package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BadgeCountReceiver extends BroadcastReceiver {
  BadgeCountReceiver(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String packageName = intent.getStringExtra("badge_count_package_name");
    String className = intent.getStringExtra("badge_count_class_name");
    // An icon is matched on both names, so a broadcast missing either one is ignored. A missing
    // count defaults to 0.
    if (packageName == null || className == null) return;
    int badgeCount = intent.getIntExtra("badge_count", 0);
    activity.controller.applyToAllIcons(true, new BadgeUpdateFilter(this, packageName, className, badgeCount));
  }

  final LauncherActivity activity;
}
