/*
 * Listens to the splash alpha animator that AppLoader.animateOut starts when blur is on. Only the
 * end event does work: it calls finishLoad with the dock state that animateOut read earlier.
 */
package com.elbelix.launcher;

import android.animation.Animator;

class FadeOutListener implements Animator.AnimatorListener {
    final AppLoader loader;
    private final LauncherActivity activity;
    private final boolean dockHidden;

    FadeOutListener(AppLoader appLoader, LauncherActivity launcherActivity, boolean dockHidden) {
        this.loader = appLoader;
        this.activity = launcherActivity;
        this.dockHidden = dockHidden;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.loader.finishLoad(this.activity, this.dockHidden);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }
}
