package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsChangeReceiver extends BroadcastReceiver {

    final WallpaperController controller;

    SettingsChangeReceiver(WallpaperController controller) {
        this.controller = controller;
    }

    public void onReceive(Context context, Intent intent) {
        if (controller.screenHost.getLayoutMode() != 1)
            controller.bindStatusBar();
    }
}
