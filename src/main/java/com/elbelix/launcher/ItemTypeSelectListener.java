/*
 * Dialog click handler that reads the item type chosen from an option list. Only when that type
 * differs from the item's current one does it clear the old type through the controller and then
 * set the new one.
 */
package com.elbelix.launcher;

import android.content.DialogInterface;

import net.norteza.ilauncher.dialog.OptionAdapter;
import net.norteza.ilauncher.dialog.OptionItem;
import net.norteza.ilauncher.pages.AppItem;

class ItemTypeSelectListener implements DialogInterface.OnClickListener {
  ItemTypeSelectListener(LauncherActivity activity, OptionAdapter typeAdapter, AppItem item) {
    this.activity = activity;
    this.typeAdapter = typeAdapter;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    OptionItem option = (OptionItem) typeAdapter.getItem(which);
    // The option value is cast to Integer and unboxed, so each option must carry an Integer.
    int type = (Integer) option.getValue();
    if (item.itemType != type) {
      activity.controller.clearIconType(item);
      activity.controller.setIconType(item, type);
    }
  }

  final LauncherActivity activity;
  private final OptionAdapter typeAdapter;
  private final AppItem item;
}
