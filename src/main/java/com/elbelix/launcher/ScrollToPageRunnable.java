/*
 * Posted by applyToActivity onto the page scroll view. If the activity reports no pages, it
 * finishes the activity. Otherwise it scrolls to startPage times the page width, makes the scroll
 * view visible, notifies the activity, and starts the splash exit.
 */
package com.elbelix.launcher;

import android.view.View;

import net.norteza.ilauncher.paging.PageScrollView;

class ScrollToPageRunnable implements Runnable {
    final AppLoader loader;
    private final LauncherActivity activity;
    private final PageScrollView pageView;
    /**
     * Captured when the runnable was created, not when it runs.
     */
    private final int pageWidth;

    ScrollToPageRunnable(AppLoader appLoader, LauncherActivity activityParam, PageScrollView pageViewParam, int pageWidthParam) {
        this.loader = appLoader;
        this.activity = activityParam;
        this.pageView = pageViewParam;
        this.pageWidth = pageWidthParam;
    }

    @Override
    public void run() {
        if (this.activity.getPageCount() <= 0) {
            this.activity.finish();
        } else {
            this.pageView.scrollTo(this.loader.startPage * this.pageWidth, 0);
            this.pageView.setVisibility(View.VISIBLE);
            this.activity.onPagesShown();
            this.loader.animateOut(this.activity);
        }
    }
}
