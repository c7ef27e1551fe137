package com.elbelix.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WallpaperChangeReceiver extends BroadcastReceiver {

    final WallpaperController controller;

    WallpaperChangeReceiver(WallpaperController controller) {
        this.controller = controller;
    }

    public void onReceive(Context context, Intent intent) {
        ((Application) context.getApplicationContext()).deleteTempFile();
        controller.wallpaperComponent = null;
        controller.updateWallpaper();
    }
}
