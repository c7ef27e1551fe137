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
	
	AppManagementItemClickListener(ActivityAppManagement ac) {
		activity = ac;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		switch (activity.mode) {
	    case 1:
	        AppEntry obj = (AppEntry)activity.listAdapter.getItem(i);
	        activity.target.addIconToFirstFreePage(obj.getAppItem());
	        activity.listAdapter.remove(obj);
	        break;
	
	    case 2:
	        AppItem launchintentitem = ((AppEntry)activity.listAdapter.getItem(i)).getAppItem();
	        Intent intent = activity.getIntent();
	        if (launchintentitem instanceof IntentItem) {
	            IntentItem intentitem = (IntentItem)launchintentitem;
	            intent.putExtra("shortcutId", intentitem.id);
	        } else {
	            String s = launchintentitem.getPackageName();
	            String s1 = launchintentitem.getClassName();
	            intent.putExtra("package", s);
	            intent.putExtra("activity", s1);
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
