package com.elbelix.launcher;

import android.view.View;

import net.norteza.ilauncher.paging.PagedView;

class PageRefresher {

    final LauncherActivity activity;

    public PageRefresher(LauncherActivity activity) {
        this.activity = activity;
    }

    public void refresh() {
        int scrollX = this.activity.pageScrollView.getScrollX();
        int k;
        for (int j = 1; j < this.activity.pageLayer.getChildCount() - 1; j++) {
            PagedView pageView = this.activity.getPageView(j);
            k = this.activity.pageWidth * j;
            boolean hidden;
            if ((k + this.activity.pageWidth > scrollX) && (k < scrollX + this.activity.pageWidth))
                hidden = false;
            else
                hidden = true;
            if ((this.activity.forceRedraw == true) || (hidden == false)) {
                pageView.onInvalidated();
                pageView.updateIcons();
                pageView.startIconAnimation();
            }
        }
        if (this.activity.pageManager.hasModel())
            for (k = 0; k < this.activity.pageManager.getPageCount(); k++) {
                if ((this.activity.forceRedraw == true) || (this.activity.pageManager.scrollView.isPageVisible(k))) {
                    PagedView pagedView = this.activity.pageManager.getPageViewAt(k);
                    if (pagedView != null) {
                        pagedView.onInvalidated();
                        pagedView.updateIcons();
                        pagedView.startIconAnimation();
                    }
                }
            }
        if (this.activity.forceRedraw == true) {
            this.activity.dock.startIconAnimation();
            this.activity.dock.updateIcons();
            this.activity.dock.onInvalidated();
            this.activity.controller.clearWallpaper();
            this.activity.controller.resetDockBackground();
            this.activity.shadowView.setVisibility(View.INVISIBLE);
        }
        this.activity.controller.getCanvasState().releaseMemory();
        if (!this.activity.controller.getCanvasState().isIdle())
            this.activity.controller.getCanvasState().releaseMemory();
    }
}
