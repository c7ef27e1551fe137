/*
 * Preference screen for app management that loads its items from an XML resource and wires two
 * click listeners to them. It needs the application's presenter; without one, the hosting activity
 * is closed. The listeners call back into this fragment to start activities, and openAppManagement
 * is the shared way to launch the app management screen.
 */
package net.norteza.ilauncher.preferences;

import android.content.Intent;
import android.os.Bundle;

import com.osilauncher.hd.R;
import com.elbelix.launcher.ActivityAppManagement;
import com.elbelix.launcher.Application;
import com.elbelix.launcher.WallpaperController;

import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;
import iandroid.preference.PreferenceListFragment;
import iandroid.preference.PreferenceLoader;

public class AppManagementPreferences extends PreferenceListFragment {
	private WallpaperController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPreferencesResource(R.xml.pref_app_management);

		Application app = (Application) getActivity().getApplication();
		controller = app.getPresenter();

		// With no presenter the activity is finished and setup stops here, so the preference
		// lookups below never run.
		if (controller == null) {
			getActivity().finish();
			return;
		}

		PreferenceLoader pm = getPreferenceManager();
		Preference addShorcut = pm.findPreference("addShortcut");
		Preference restoreApps = pm.findPreference("restoreHiddenApps");

		addShorcut.setOnPreferenceClickListener(addShortcutListener);
		restoreApps.setOnPreferenceClickListener(restoreHiddenAppsListener);
	}

	/* ****** Click callbacks ******/
	private PreferenceClickListener addShortcutListener = new AddShortcutClickListener(this);
	private PreferenceClickListener restoreHiddenAppsListener = new RestoreHiddenAppsClickListener(this);

	/**
	 * Called by RestoreHiddenAppsClickListener with mode 1; the mode is passed through unchanged
	 * as the "mode" extra.
	 */
	void openAppManagement(int mode) {
		Intent intent = new Intent(getActivity(), ActivityAppManagement.class);
		intent.addCategory("iandroid.category.ios");
		intent.putExtra("mode", mode);
		startActivity(intent);
	}
}
