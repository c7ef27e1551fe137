/*
 * Handles taps in the app-management list according to the activity's mode. In mode 1 the tapped
 * entry's app item is placed on the first free page and the entry is removed from the list. In
 * mode 2 the item's identity is written into the activity's own intent, returned as the result,
 * and the activity finishes. Any other mode ignores the tap.
 */
package com.elbelix.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.norteza.ilauncher.adapter.AppEntry;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;

class AppManagementItemClickListener
	implements AdapterView.OnItemClickListener {

	final ActivityAppManagement activity;
	
	AppManagementItemClickListener(ActivityAppManagement activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (activity.mode) {
	    case 1:
	        AppEntry entry = (AppEntry)activity.listAdapter.getItem(position);
	        activity.controller.addIconToFirstFreePage(entry.getAppItem());
	        activity.listAdapter.remove(entry);
	        break;
	
	    case 2:
	        AppItem item = ((AppEntry)activity.listAdapter.getItem(position)).getAppItem();
	        Intent intent = activity.getIntent();
	        // Intent-based items are identified by their shortcut id alone. Every other item is
	        // identified by its package and class name.
	        if (item instanceof IntentItem) {
	            IntentItem intentItem = (IntentItem)item;
	            intent.putExtra("shortcutId", intentItem.id);
	        } else {
	            intent.putExtra("package", item.getPackageName());
	            intent.putExtra("activity", item.getClassName());
	        }
	        activity.setResult(0, intent);
	        activity.finish();
	        break;
	    default:
	        break;
		}
	    return;
	}
}
