package com.elbelix.launcher;

class PageScrollFinishRunnable implements Runnable {
  private final int page;

  PageScrollFinishRunnable(PageScrollRunnable owner, int page) {
    this.owner = owner;
    this.page = page;
  }

  @Override
  public void run() {
    owner.activity.pageScrollView.scrollTo(page * owner.activity.pageWidth, 0);
    owner.activity.updateScrollState();
  }

  final PageScrollRunnable owner;
}
