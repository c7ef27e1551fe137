package com.elbelix.launcher;

import android.content.SharedPreferences;

class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final WallpaperController controller;

    SettingsChangeListener(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("fontColor".equals(key)) {
            controller.applyThemeSetting();
        }
    }
}
