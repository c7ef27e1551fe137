package com.elbelix.launcher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The stand-in device's wallpaper service: Robolectric keeps the wallpaper that is set, but does not hand it back
 * through getDrawable/getFastDrawable, which the launcher reads. Registered in robolectric.properties.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManager extends ShadowWallpaperManager {

	@Implementation
	protected Drawable getFastDrawable() {
		// Reads the bitmap stored by setBitmap. When none is set, the launcher gets null, as with
		// no wallpaper.
		Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
		return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
	}

	@Implementation
	protected Drawable getDrawable() {
		return getFastDrawable();
	}
}
