/*
 * On click, clears the preferred-activity defaults recorded for this app's package, so it is no
 * longer picked automatically for those intents. The fragment then closes settings and the
 * launcher.
 */
package com.elbelix.launcher;

import android.app.Activity;

import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;

class ExitClickListener implements PreferenceClickListener {
	final SettingsFragment owner;
	ExitClickListener(SettingsFragment owner)
	{
		this.owner=owner;
	}
    @Override
    public boolean onPreferenceClicked(Preference preference)
    {
        Activity activity = owner.getActivity();
        activity.getPackageManager().clearPackagePreferredActivities(activity.getPackageName());
        owner.rebuildList();
        return true;
    }
}
