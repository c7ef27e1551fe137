/*
 * Links a fade animation to the loader. Only the end callback acts: it calls finishLoad with the
 * stored activity and dock flag, so the load completes after the fade.
 */
package com.elbelix.launcher;

import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
    final AppLoader loader;
    private final LauncherActivity activity;
    private final boolean dockHidden;

    FadeAnimationListener(AppLoader appLoader, LauncherActivity launcherActivity, boolean dockHidden) {
        this.loader = appLoader;
        this.activity = launcherActivity;
        this.dockHidden = dockHidden;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The dock flag was captured at construction, so later changes to it do not reach this
        // call.
        this.loader.finishLoad(this.activity, this.dockHidden);
    }
}
