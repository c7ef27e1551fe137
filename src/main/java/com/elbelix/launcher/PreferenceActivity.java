/*
 * Settings screen built on the iandroid preference activity; it shows a SettingsFragment right
 * after creation.
 */
package com.elbelix.launcher;

import android.os.Bundle;

public class PreferenceActivity extends iandroid.preference.PreferenceActivity {

	/* (non-Javadoc)
	 * @see iandroid.preference.PreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(new SettingsFragment());
	}
}
