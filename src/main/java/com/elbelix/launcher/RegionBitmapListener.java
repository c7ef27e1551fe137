/*
 * Callback that receives a bitmap together with a Rect and a wallpaper flag.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface RegionBitmapListener {
    void onBitmapReady(Bitmap bmp, Rect region, boolean wallpaper);
  }
