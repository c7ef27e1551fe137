/*
 * Handles a click on the wallpaper preference. It works out a wallpaper size, suggests it to the
 * system WallpaperManager, and opens a chooser of apps that can set the wallpaper. For the default
 * tablet layout the size is a square whose side is the larger screen dimension. Otherwise it is
 * the default display's size.
 */
package net.norteza.ilauncher.preferences;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.osilauncher.hd.R;

import iandroid.preference.Preference;
import iandroid.preference.PreferenceClickListener;

class WallpaperClickListener implements PreferenceClickListener {
	final PersonalizationPreferences owner;

	WallpaperClickListener(PersonalizationPreferences owner) {
		this.owner = owner;
	}

	@SuppressLint({"ServiceCast", "NewApi"})
	@Override
	public boolean onPreferenceClicked(Preference preference) {
		// start chooser to select a wallpaper picker
		final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);  
		Intent chooser = Intent.createChooser(pickWallpaper, owner.getText(R.string.chooser_wallpaper));  
		WindowManager wm = (WindowManager) owner.getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// The Point is updated in place below.
		Point size = owner.controller.getCanvasState().screenSize;

		boolean ipad = owner.controller.getLayoutConfig().defaultTabletLayout;
		// Squaring uses the longer side, so a 1280x800 screen yields 1280x1280, which leaves
		// wallpaper to cover the screen in either orientation.
		if (ipad) {
			size.x = size.y = Math.max(size.x, size.y);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			d.getSize(size);
		} else {
			size.x = d.getWidth();
			size.y = d.getHeight();
		}

		WallpaperManager wpManager = (WallpaperManager) owner.getActivity().getSystemService(Context.WALLPAPER_SERVICE);
		// The size is suggested before the chooser starts, so the picking app can read the desired
		// dimensions.
		wpManager.suggestDesiredDimensions(size.x, size.y);
		owner.startActivity(chooser); 
		return true;
	}
}
