/*
 * Adds a shortcut built from an incoming intent to the first free page and confirms it with a
 * toast, when the settings allow shortcuts. An intent that ShortcutItem cannot turn into an item
 * is dropped.
 */
package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import com.osilauncher.hd.R;

class ShortcutInstallReceiver extends BroadcastReceiver {
  ShortcutInstallReceiver(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent data) {
    // Broadcasts arriving within 3000 ms of the last resume are ignored. Example: after a resume
    // at 10000 ms, one at 12500 ms is rejected.
    if (activity.controller.getSettings().isShortcutAllowed() && SystemClock.elapsedRealtime() - activity.lastResumeTime >= 3000L) {
      ShortcutItem item = ShortcutItem.fromShortcut(data, activity.controller.getIconLoader());
      if (item == null) {
        return;
      }
      activity.controller.addIconToFirstFreePage(activity.database.createShortcut(item.name, item.icon, item.intent));
      Toast.makeText(activity, String.format(activity.getString(R.string.message_shortcut_created), item.name), Toast.LENGTH_SHORT).show();
    }
  }

  final LauncherActivity activity;
}
