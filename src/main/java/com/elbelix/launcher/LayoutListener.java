/*
 * Starts app loading once the page layer has been laid out, removing itself on the first call.
 */
package com.elbelix.launcher;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LauncherActivity activity;
    public int targetPage;

    LayoutListener(LauncherActivity activity) {
        this.activity = activity;
        this.targetPage = -1;
    }

    public void onGlobalLayout() {
        activity.pageLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LauncherActivity.setLoading(activity, false);
        // A targetPage of -1 or 0 passes true and starts at page 1; a targetPage of 3 passes false
        // and starts at page 3.
        activity.appLoader = new AppLoader(activity, targetPage <= 0);
        activity.appLoader.startPage = (targetPage > 0 ? targetPage : 1);
        activity.appLoader.execute();
    }
}
