package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Posted after a wallpaper change: makes the blurred copy of the wallpaper
 * (folder background) in the background.
 */
class WallpaperBlurTask extends AsyncTask implements Runnable {

    final WallpaperController controller;
    private Bitmap source;

    WallpaperBlurTask(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        source = controller.wallpaperBitmap != null ? controller.wallpaperBitmap : BitmapUtils.toBitmap(controller.wallpaperDrawable);
        controller.blurredWallpaper = null;
        controller.loadingTask = new WeakReference(this);
        execute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Bitmap blurred = null;
        if (source != null) {
            blurred = source.copy(Bitmap.Config.ARGB_8888, true);
            BitmapUtils.blurRegion(blurred, null, 240, controller.layoutConfig.dpToPx(32));
        }
        controller.blurredWallpaper = blurred;
        return blurred;
    }
}
