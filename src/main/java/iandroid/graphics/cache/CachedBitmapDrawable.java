/*
 * Draws part of a source bitmap scaled to the drawable's bounds. The scaled copy is kept in a soft
 * reference, so later draws at the same size copy pixels without rescaling. draw makes a new copy
 * when the garbage collector has cleared the old one or when the bounds size has changed.
 * getOpacity reports opaque unconditionally.
 */
package iandroid.graphics.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public class CachedBitmapDrawable extends Drawable {

    private SoftReference cache;
    private Bitmap bitmap;
    private Rect srcRect;
    private Paint paint;

    public CachedBitmapDrawable(Bitmap bitmap, Rect srcRect) {
        this.bitmap = bitmap;
        this.srcRect = srcRect;
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Bitmap b = cache == null ? null : (Bitmap) cache.get();

        // A cached copy of another size is thrown away: a 100x50 copy with bounds of 120x50 forces
        // a new scaled copy.
        if (b != null && (bounds.width() != b.getWidth() || bounds.height() != b.getHeight())) {
            b = null;
        }

        // Scale the source once into a bitmap of the bounds' size; on OOM draw the source directly
        if (b == null) {
            try {
                b = Bitmap.createBitmap(bounds.width(), bounds.height(), bitmap.getConfig());
                Rect dstRect = new Rect(0, 0, b.getWidth(), b.getHeight());
                Canvas cacheCanvas = new Canvas(b);
                cacheCanvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                cache = new SoftReference(b);
            } catch (OutOfMemoryError e) {
                b = null;
            }
        }

        if (b != null) {
            // The copy already matches the bounds' size, so it is drawn unscaled at the bounds'
            // top-left with no paint.
            canvas.drawBitmap(b, bounds.left, bounds.top, null);
        } else {
            canvas.drawBitmap(bitmap, srcRect, bounds, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
