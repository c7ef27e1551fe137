/*
 * Builds a plain list of every activity that answers ACTION_CREATE_SHORTCUT, each entry holding
 * the activity's label and an intent aimed at it. The click listener receives this activity, and
 * onActivityResult turns the reply that arrives with request code 0 into a launcher shortcut. Both
 * steps rely on the presenter taken from the application in onCreate.
 */
package com.elbelix.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import iandroid.app.BaseActivity;
import net.norteza.ilauncher.shortcuts.ShortcutData;

/**
 * Lists the activities that create shortcuts. The picked one is started, and the shortcut
 * it returns is stored and put on the first free page of the home screen.
 */
public class ActivityShortcutManagement extends BaseActivity {

	ArrayAdapter adapter;
	private WallpaperController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		controller = ((Application) getApplication()).getPresenter();

		// Without the presenter a returned shortcut could not be stored, so the screen closes
		// before building the list.
		if (controller == null) {
			finish();
			return;
		}

		adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);

		PackageManager pm = getPackageManager();
		List<ResolveInfo> creators = pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);

		for (ResolveInfo info : creators) {
			ActivityInfo activityInfo = info.activityInfo;
			// A new intent for each entry, made explicit with the creator's package and class, so
			// starting it reaches that one activity and no chooser.
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
			adapter.add(new ShortcutData(info.loadLabel(pm), intent));
		}

		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ShortcutItemClickListener(this));
		setContentView(listView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK and non-null data counts; a cancelled or empty reply
		// leaves the list open.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			ShortcutItem item = ShortcutItem.fromShortcut(data, controller.getIconLoader());

			// fromShortcut can yield null, and the list then stays open for another pick.
			// Otherwise the repository creates the shortcut, it goes on the first free page, and
			// the list closes.
			if (item != null) {
				controller.addIconToFirstFreePage(controller.getIconRepository().createShortcut(item.name, item.icon, item.intent));
				finish();
			}
		}
	}
}
