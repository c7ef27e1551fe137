package net.norteza.ilauncher.wallpaper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Transparent background, so the live wallpaper behind the window shows through.
 */
public class LiveWallpaperDrawable extends ColorDrawable {

	public LiveWallpaperDrawable() {
		super(Color.TRANSPARENT);
	}

}
