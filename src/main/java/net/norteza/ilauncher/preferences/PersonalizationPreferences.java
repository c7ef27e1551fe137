/*
 * Personalization screen for wallpaper, logo and layout options. onCreate loads the XML items,
 * attaches the wallpaper and logo listeners, and drops any layout preference the current grid
 * configuration can't use. It also records each kept layout value as it stands on opening.
 * onDestroy compares those records with the stored preferences: a changed stretch setting clears
 * cached icons and folder contents, and any change refreshes the launcher.
 */
package net.norteza.ilauncher.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.osilauncher.hd.R;
import com.elbelix.launcher.Application;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.IconDatabase;
import com.elbelix.launcher.SettingsFragment;
import com.elbelix.launcher.WallpaperController;

import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;
import iandroid.preference.PreferenceListFragment;
import iandroid.preference.PreferenceLoader;

public class PersonalizationPreferences extends PreferenceListFragment {
	WallpaperController controller;

	/**
	 * Each snapshot is -1 when its preference was removed as unsupported, otherwise 1 or 0 for the
	 * boolean value read when the screen opened.
	 */
	private int stretchSetting = -1;
	private int tabletLayoutSetting = -1;
	private int fiveRowsSetting = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setPreferencesResource(R.xml.pref_personalization);

		Application app = (Application) getActivity().getApplication();
		controller = app.getPresenter();

		// With no presenter the activity closes and none of the layout snapshots are taken, so all
		// three stay -1.
		if (controller == null) {
			getActivity().finish();
			return;
		}

		PreferenceLoader pm = getPreferenceManager();
		Preference changeWallpaper = pm.findPreference("changeWallpaper");
		Preference changeLogo = pm.findPreference("changeLogo");

		changeWallpaper.setOnPreferenceClickListener(wallpaperListener);
		changeLogo.setOnPreferenceClickListener(logoListener);

		initLayoutSettings();
		rebuildList();
	}

	/* ****** Icon stretching ******/
	private void rebuildList() {
		SharedPreferences preferences = getSharedPreferences();
		GridConfig layout = controller.getLayoutConfig();
		// The stretch option is kept if the grid supports either stretching or the tablet layout;
		// a missing key counts as enabled.
		if (layout.stretchSupported || layout.tabletLayoutSupported) {
			stretchSetting = preferences.getBoolean("enableStretch", true) ? 
					1 : 0;
		} else {
			removePreferenceByKey("enableStretch");
			stretchSetting = -1;
		}
	}

	private void initLayoutSettings() {
		SharedPreferences preferences = getSharedPreferences();
		GridConfig layout = controller.getLayoutConfig();

		if (layout.tabletLayoutSupported) {
			// When no value is stored yet, the grid's default tablet layout is written, so the
			// screen and the comparison in onDestroy both start from that default.
			if (preferences.contains("tabletLayout")) {
				tabletLayoutSetting = preferences.getBoolean("tabletLayout", true) ? 
						1 : 0;
			} else {
				tabletLayoutSetting = controller.getLayoutConfig().defaultTabletLayout ? 1 : 0;
				preferences.edit()
				           .putBoolean("tabletLayout", tabletLayoutSetting != 0)
				           .commit();
			}
		} else {
			removePreferenceByKey("tabletLayout");
			tabletLayoutSetting = -1;
		}

		if (layout.fiveRowsSupported()) {
			fiveRowsSetting = preferences.getBoolean("5rows", false) ? 1 : 0;
		} else {
			removePreferenceByKey("5rows");
			fiveRowsSetting = -1;
		}
	}

	final void pickImage() {
		Intent gotoImage = new Intent();
		gotoImage.setType("image/*");
		gotoImage.setAction(Intent.ACTION_GET_CONTENT);

		// Request code 1 is passed back through onActivityResult, where
		// SettingsFragment.onLogoResult gets the first chance to handle the result.
		startActivityForResult(gotoImage, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!SettingsFragment.onLogoResult(getActivity(), requestCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		SharedPreferences preferences = getSharedPreferences();

		// A removed preference (-1) never counts as changed, and a missing key defaults to its own
		// snapshot. For example, stretchSetting 1 with "enableStretch" now stored as false gives
		// true != false, so changeIcons is true.
		boolean changeIcons = stretchSetting >= 0 && (stretchSetting != 0) != preferences.getBoolean("enableStretch", stretchSetting != 0);

		boolean changeLayouts = (tabletLayoutSetting >= 0 && (tabletLayoutSetting != 0) != preferences.getBoolean("tabletLayout", tabletLayoutSetting != 0)) ||
		                        (fiveRowsSetting     >= 0 && (fiveRowsSetting != 0)     != preferences.getBoolean("5rows", fiveRowsSetting != 0));

		// Stretching affects icon rendering, so cached app icons and folder contents are cleared
		// before the refresh below.
		if (changeIcons) {
			IconDatabase icons = controller.getIconRepository();
			icons.clearAllAppIcons();
			icons.clearAllFolderContents();
		}

		if (changeLayouts || changeIcons) {
			controller.refreshLauncher();
		}

		super.onDestroy();
	}

	/* ****** Click callbacks ******/
	private PreferenceClickListener wallpaperListener = new WallpaperClickListener(this);
	private PreferenceClickListener logoListener = new LogoClickListener(this);
}
