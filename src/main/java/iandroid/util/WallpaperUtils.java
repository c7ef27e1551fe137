/*
 * Makes a WallpaperManager drop its loaded wallpaper bitmaps. From Ice Cream Sandwich on it uses
 * the public call. Older platforms get two fields of the manager's static globals nulled through
 * reflection, and any failure is ignored.
 */
package iandroid.util;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.os.Build;

public class WallpaperUtils {
	
	@SuppressLint("NewApi")
	public static void forgetWallpaper(WallpaperManager wm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			wm.forgetLoadedWallpaper();
		} else {
			// older platforms: drop the cached wallpapers through reflection
			try {
				Object globals = ReflectionUtils.getField(wm, "sGlobals");
				ReflectionUtils.setField(globals, "mWallpaper", null);
				ReflectionUtils.setField(globals, "mDefaultWallpaper", null);
			} catch (Throwable e) {
			}
		}
	}

}
