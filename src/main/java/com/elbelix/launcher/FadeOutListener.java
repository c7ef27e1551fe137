package com.elbelix.launcher;

import android.animation.Animator;

class FadeOutListener implements Animator.AnimatorListener {
    final AppLoader loader;
    private final LauncherActivity activity;
    private final boolean hadSettings;

    FadeOutListener(AppLoader appLoader, LauncherActivity launcherActivity, boolean hadSettings) {
        this.loader = appLoader;
        this.activity = launcherActivity;
        this.hadSettings = hadSettings;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.loader.finishLoad(this.activity, this.hadSettings);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
