/*
 * Runnable posted by PageManager.bind that shows the model's current page on the indicator and
 * scrolls to it.
 */
package com.elbelix.launcher;


class ScrollToPageTask implements Runnable {

    private final net.norteza.ilauncher.pages.PageContainer model;
    final PageManager owner;

    ScrollToPageTask(PageManager owner, net.norteza.ilauncher.pages.PageContainer model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        owner.indicator.setCurrentPage(this.model.getCurrentPage());
        // Offset is one page width per page plus one extra width. Example: width 480 and current
        // page 2 give x = 480 * 3 = 1440.
        owner.scrollView.scrollTo(owner.scrollView.getWidth() * (1 + this.model.getCurrentPage()), 0);
    }
}
