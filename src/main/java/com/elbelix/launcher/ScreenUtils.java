package com.elbelix.launcher;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static void getScreenSize(Context context, Point size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        size.x = metrics.widthPixels;
        size.y = metrics.heightPixels;
    }
}
