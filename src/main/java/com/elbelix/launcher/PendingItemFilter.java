/*
 * Item filter that passes each pending item's package to the package receiver and marks the item
 * for removal. It returns false even for the items it handles.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

class PendingItemFilter implements ItemFilter {
  PendingItemFilter(DeferredRefreshRunnable deferredRefreshRunnable) {
    this.deferredRefreshRunnable = deferredRefreshRunnable;
  }

  @Override
  public boolean accept(AppItem item, SelectionState state) {
    if (!item.pending) {
      return false;
    }
    deferredRefreshRunnable.activity.packageReceiver.handlePackage(item.getPackageName(), true);
    state.remove = true;
    return false;
  }

  final DeferredRefreshRunnable deferredRefreshRunnable;
}
