/*
 * Holder of a bitmap with a width and a height.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;

class SizedBitmap
{
    public Bitmap bitmap;
    public int width, height;

    private SizedBitmap()
    {
    }
}
