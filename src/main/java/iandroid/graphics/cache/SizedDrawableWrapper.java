/*
 * Wraps another drawable and forwards drawing, opacity, alpha, color filter and bounds to it. It
 * reports fixed intrinsic and minimum sizes given at construction in place of the wrapped
 * drawable's own sizes.
 */
package iandroid.graphics.cache;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SizedDrawableWrapper extends Drawable {

    private Drawable drawable;
    private int intrinsicWidth;
    private int intrinsicHeight;

    public SizedDrawableWrapper(Drawable drawable, int intrinsicWidth, int intrinsicHeight) {
        this.drawable = drawable;
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getMinimumWidth() {
        // Minimum sizes reuse the fixed intrinsic values, so the wrapped drawable's own sizes are
        // never consulted.
        return intrinsicWidth;
    }

    @Override
    public int getMinimumHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Bounds go only to the wrapped drawable; super.setBounds is not called, so this wrapper's
        // own getBounds keeps its default rectangle.
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        drawable.setBounds(bounds);
    }

}
