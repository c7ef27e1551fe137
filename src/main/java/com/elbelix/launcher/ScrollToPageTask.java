package com.elbelix.launcher;

import net.norteza.ilauncher.model.PageModel;

class ScrollToPageTask implements Runnable {

    private final PageModel model;
    final PageManager owner;

    ScrollToPageTask(PageManager owner, PageModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        owner.indicator.setCurrentPage(this.model.getCurrentPage());
        owner.scrollView.scrollTo(owner.scrollView.getWidth() * (1 + this.model.getCurrentPage()), 0);
    }
}
