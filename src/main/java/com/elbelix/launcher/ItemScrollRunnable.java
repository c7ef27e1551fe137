/*
 * Removes a folder that has become empty. It deletes the folder from the icon repository, then
 * clears its slot on the host page and moves that slot to the last position.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PagedView;

class ItemScrollRunnable implements Runnable {
  ItemScrollRunnable(CloseAnimationCallback closeAnimationCallback, PageContainer pageContainer, PagedView container) {
    this.closeAnimationCallback = closeAnimationCallback;
    this.folder = pageContainer;
    this.page = container;
  }

  @Override
  public void run() {
    closeAnimationCallback.activity.controller.getIconRepository().deleteFolder(folder);
    int itemPosition = page.indexOf(folder);
    // A position outside 0 to count-1 leaves the page untouched, although the repository deletion
    // above has already happened.
    if (itemPosition >= 0 && itemPosition < page.getCount()) {
      page.replaceItem(itemPosition, null);
      page.moveIcon(itemPosition, page.getCount() - 1);
    }
  }

  final CloseAnimationCallback closeAnimationCallback;
  private final PageContainer folder;
  private final PagedView page;
}
