/*
 * Shows a preference screen whose only content is the app management preferences fragment, added
 * when the activity is created.
 */
package com.elbelix.launcher;

import android.os.Bundle;

import net.norteza.ilauncher.preferences.AppManagementPreferences;

public class AppManagementActivity extends iandroid.preference.PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(new AppManagementPreferences());
	}
}
