/*
 * Handles a click on the change-logo preference. If a logo is already stored, it shows a two-item
 * dialog to change or remove it, and LogoPickerListener acts on the choice. Otherwise it goes
 * straight to the image picker. The click is reported as unhandled when the application has no
 * launcher.
 */
package net.norteza.ilauncher.preferences;

import android.app.Activity;

import com.osilauncher.hd.R;
import com.elbelix.launcher.Application;
import com.elbelix.launcher.IconDatabase;

import iandroid.dialog.ListDialog;
import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;

import java.util.LinkedHashMap;

class LogoClickListener implements PreferenceClickListener {
	final PersonalizationPreferences owner;

	LogoClickListener(PersonalizationPreferences owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClicked(Preference preference) {
		Activity activity = owner.getActivity();
		Application app = (Application) activity.getApplication();
		// Without a launcher nothing is shown and false is returned.
		if (app.getLauncher() != null) {
			IconDatabase icons = owner.controller.getIconRepository();
			if (icons.hasLogo()) {
				// LinkedHashMap keeps insertion order, so "change" is listed above "remove"; each
				// key is a string resource id that LogoPickerListener switches on.
				LinkedHashMap<Integer, CharSequence> items = new LinkedHashMap<Integer, CharSequence>();
				items.put(R.string.change_logo, owner.getString(R.string.change_logo));
				items.put(R.string.remove_logo, owner.getString(R.string.remove_logo));

				ListDialog dialog = new ListDialog(owner.getActivity());
				dialog.setTitle(R.string.change_logo);
				dialog.setItems(items);
				dialog.setOnItemClickListener(new LogoPickerListener(this));
				dialog.show();
			} else {
				owner.pickImage();
			}
			return true;
		}

		return false;
	}
}
