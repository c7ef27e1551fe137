/*
 * Receives badge-count broadcasts and applies them to every launcher icon. The package, activity
 * and notificationCount extras are handed, through a ComponentBadgeFilter, to the controller's
 * applyToAllIcons. A missing count is read as 0.
 */
package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotificationReceiver extends BroadcastReceiver {
   final LauncherActivity activity;

   NotificationReceiver(LauncherActivity activity) {
      this.activity = activity;
   }
   
   public void onReceive(Context context, Intent intent) {
      final String packageName = intent.getStringExtra("package");
      final String activityName = intent.getStringExtra("activity");
      final int notificationCount = intent.getIntExtra("notificationCount", 0);
      activity.controller.applyToAllIcons(true, new ComponentBadgeFilter(this, packageName, activityName, notificationCount));
   }
}
