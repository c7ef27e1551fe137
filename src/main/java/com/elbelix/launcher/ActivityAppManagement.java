package com.elbelix.launcher;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import iandroid.app.BaseActivity;
import net.norteza.ilauncher.adapter.AppEntry;
import net.norteza.ilauncher.pages.AppItem;

/**
 * Lists launcher apps by name. Mode 1 lists the hidden apps, and a tap puts the app back on the home screen;
 * mode 2 lists every item of the launcher, and a tap returns the picked item to the caller.
 */
public class ActivityAppManagement extends BaseActivity {

	int mode;
	ArrayAdapter listAdapter;
	WallpaperController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Application app = (Application) getApplication();
		controller = app.getPresenter();
		LauncherActivity launcher = app.getLauncher();

		// Without a presenter or a live launcher there is nothing to list or update, so the screen
		// closes before any view is built.
		if (controller == null || launcher == null) {
			finish();
			return;
		}

		// Mode 1 lists the launcher's hidden apps; any other value takes the full item list from
		// collectIcons.
		mode = getIntent().getIntExtra("mode", 1);

		List items;
		if (mode == 1)
			items = controller.getIconRepository().loadLauncherApps(launcher, true);
		else
			items = controller.collectIcons(true, true);

		Collections.sort(items, new AppNameComparator(this));

		Vector entries = new Vector();
		// Every element is cast to AppItem, so both sources must return app items only.
		for (Object item : items)
			entries.add(new AppEntry((AppItem) item));

		listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, entries);

		ListView listView = new ListView(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AppManagementItemClickListener(this));
		setContentView(listView);
	}
}
