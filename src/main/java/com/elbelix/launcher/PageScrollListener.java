/*
 * Keeps the PageIndicator on the scroll view's current page each time scrolling starts or stops.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.paging.ScrollingListener;

class PageScrollListener implements ScrollingListener {

    private final PageManager owner;

    PageScrollListener(PageManager owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollingChanged(boolean scrolling) {
        int index = owner.scrollView.getCurrentContentIndex();
        // Clamps the index to 0..count-1. For example, index 5 with 3 pages shows 2. With no
        // pages, max lifts the -1 bound to 0.
        owner.indicator.setCurrentPage(Math.max(0, Math.min(owner.scrollView.getContentCount() - 1, index)));
    }
}
