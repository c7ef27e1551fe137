/*
 * Handles a click on the restore-hidden-apps preference by opening the app management screen in
 * mode 1 and reporting the click as handled.
 */
package net.norteza.ilauncher.preferences;

import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;

class RestoreHiddenAppsClickListener implements PreferenceClickListener {
	final AppManagementPreferences owner;

	RestoreHiddenAppsClickListener(AppManagementPreferences owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClicked(Preference preference) {
		owner.openAppManagement(1);
		return true;
	}
}
