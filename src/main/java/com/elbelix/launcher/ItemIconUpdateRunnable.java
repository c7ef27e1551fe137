/*
 * Callback that CloseAnimationCallback hands to FadeInDrawer for an unwrapped folder item. When
 * run, it gives that item a new animation created by AnimationFactory from the activity metrics.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.drag.AnimationFactory;
import net.norteza.ilauncher.pages.AppItem;

class ItemIconUpdateRunnable implements Runnable {
  ItemIconUpdateRunnable(CloseAnimationCallback closeAnimationCallback, AppItem item) {
    this.closeAnimationCallback = closeAnimationCallback;
    this.item = item;
  }

  @Override
  public void run() {
    item.setAnimation(AnimationFactory.create(closeAnimationCallback.activity.metrics));
  }

  final CloseAnimationCallback closeAnimationCallback;
  private final AppItem item;
}
