/*
 * Handles a click on the add-shortcut preference by opening the shortcut management activity from
 * the owning fragment, tagged with a category and a "mode" extra of 1, then reports the click as
 * handled.
 */
package net.norteza.ilauncher.preferences;

import android.content.Intent;

import com.elbelix.launcher.ActivityShortcutManagement;

import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;

class AddShortcutClickListener implements PreferenceClickListener {
	final AppManagementPreferences owner;

	AddShortcutClickListener(AppManagementPreferences owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClicked(Preference preference) {
		Intent intent = new Intent(owner.getActivity(), ActivityShortcutManagement.class);
		intent.addCategory("iandroid.category.ios");
		intent.putExtra("mode", 1);
		owner.startActivity(intent);
		return true;
	}
}
