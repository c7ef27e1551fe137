/*
 * Keeps scratch drawing objects that callers share instead of allocating them on each draw: a
 * Canvas, two Rects, a RectF and a Bitmap, each held through a SoftReference. Each getter returns
 * the cached object, or creates a new one and re-wraps it when the field is null or the collector
 * has cleared it. Callers therefore get the same instance until that happens.
 */
package com.elbelix.launcher;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.lang.ref.SoftReference;

class DrawBuffers
{
    public SoftReference rect;
    public SoftReference rectF;
    public SoftReference dstRect;
    public SoftReference canvas;
    /**
     * Has no getter; SearchItemView sizes, recycles and replaces it itself.
     */
    public SoftReference bitmap;

    public Canvas getCanvas()
    {
        Canvas myCanvas = canvas == null ? null : (Canvas) canvas.get();
        if (myCanvas == null)
        {
            myCanvas = new Canvas();
            canvas = new SoftReference(myCanvas);
        }

        return myCanvas;
    }

    public Rect getRect()
    {
        Rect myRect = rect == null ? null : (Rect) rect.get();
        if (myRect == null)
        {
            myRect = new Rect();
            rect = new SoftReference(myRect);
        }

        return myRect;
    }

    public Rect getDstRect()
    {
        Rect myRect = dstRect == null ? null : (Rect) dstRect.get();
        if (myRect == null)
        {
            myRect = new Rect();
            dstRect = new SoftReference(myRect);
        }

        return myRect;
    }

    public RectF getRectF()
    {
        RectF myRect = rectF == null ? null : (RectF) rectF.get();
        if (myRect == null)
        {
            myRect = new RectF();
            rectF = new SoftReference(myRect);
        }

        return myRect;
    }
}
