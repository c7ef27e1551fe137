package com.elbelix.launcher;

import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
    final AppLoader loader;
    private final LauncherActivity activity;
    private final boolean hadSettings;

    FadeAnimationListener(AppLoader appLoader, LauncherActivity launcherActivity, boolean hadSettings) {
        this.loader = appLoader;
        this.activity = launcherActivity;
        this.hadSettings = hadSettings;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.loader.finishLoad(this.activity, this.hadSettings);
    }
}
