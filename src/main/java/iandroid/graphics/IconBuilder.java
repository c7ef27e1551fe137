/*
 * Turns an app icon bitmap into an icon of a requested size, clipped to a mask drawable. buildIcon
 * reads the pixels and looks for a content area whose edges are solidly opaque. If it finds one,
 * that area is scaled into the mask. Otherwise it generates a background from the inverted average
 * colour with a lighter gradient at the bottom, draws the whole icon on it, and masks the result.
 * hsvBuffer, destRect and paint are instance fields reused across calls without synchronization.
 */
package iandroid.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import net.norteza.res.DrawableRes;

public class IconBuilder {

    /**
     * Scratch array reused by averageBackgroundColor and drawGradientBackground; its contents are
     * only meaningful right after one of them fills it.
     */
    private float[] hsvBuffer = new float[3];
    private Paint paint;
    private Drawable iconMask;
    private int iconWidth;
    private int iconHeight;
    private Rect destRect = new Rect();

    public IconBuilder(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 60 dp converted to pixels for the display density, for example 90 at a density of 1.5,
		// then truncated into iconWidth and iconHeight. buildIcon takes its size from its own
		// arguments instead.
		float size = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 60, metrics );
		iconWidth = (int) size;
		iconHeight = (int) size;
		iconMask = resources.getDrawable( DrawableRes.appicon_mask );
		// Bitmap filtering smooths the scaling when drawGradientBackground shrinks an oversized
		// content icon.
		paint = new Paint( Paint.FILTER_BITMAP_FLAG );
    }
    
    public Bitmap buildIcon(Bitmap sourceIcon, int width, int height) {
        Bitmap outputIcon = null;
        if (sourceIcon == null) {
        	return null;
        }
		int sourceWidth = sourceIcon.getWidth();
		int sourceHeight = sourceIcon.getHeight();
		// The whole icon is copied as ARGB ints in rows, with a stride equal to the width, which
		// the scanning methods index as y * width + x.
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		sourceIcon.getPixels( sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight );
		Rect srcRect = findContentBounds( sourcePixels, sourceWidth, sourceHeight );
		if (srcRect == null) {
			// no solid content area: put the icon on a generated background
	    	int color = averageBackgroundColor( sourcePixels );
	    	// A null srcRect makes the whole source icon the content.
	    	Bitmap backgroundIcon = drawGradientBackground( color, sourceIcon, null, width, height );
	    	outputIcon = drawMaskedIcon( backgroundIcon, null, width, height );
	    	// The intermediate bitmap is recycled because drawMaskedIcon has already drawn it into
	    	// a new bitmap.
	    	backgroundIcon.recycle();
		} else {
	        outputIcon = drawMaskedIcon( sourceIcon, srcRect, width, height );
		}
        return outputIcon;
    }
    
    private Rect findContentBounds( int[] pixels, int width, int height ) {
    	// Thresholds are tried in order and the first one that yields bounds wins; the only value
    	// here is 224 out of 255.
    	int[] alphaThresholds = new int[] { 224 };
    	for (int alphaThreshold : alphaThresholds) {
    		Rect contentBounds = findBoundsWithAlpha( alphaThreshold, pixels, width, height );
    		if (contentBounds != null) {
    			return contentBounds;
    		}
    	}
    	return null;
    }

	private Rect findBoundsWithAlpha( final int alphaThreshold, final int[] pixels, final int width,
			final int height) {
		// -1 marks an edge not yet found; each of the four scans stops its outer loop once its
		// edge is set.
		final Rect bounds = new Rect( -1, -1, -1, -1 );
		for (int y = 0; y < height && bounds.top < 0; ++y) {
			for (int x = 0; x < width; x++) {
				int alpha = (pixels[y * width + x] >> 24) & 0xff;
				if (alpha >= alphaThreshold) {
					bounds.top = y;
					break;
				}
			}
		}
		// The scan runs from the bottom and y is one past the row it checks, so bottom ends up as
		// an inclusive row index; the right-edge scan works the same way for columns.
		for (int y = height; y > 0 && bounds.bottom < 0; --y) {
			for (int x = 0; x < width; x++) {
				int alpha = (pixels[(y - 1) * width + x] >> 24) & 0xff;
				if (alpha >= alphaThreshold) {
					bounds.bottom = y - 1;
					break;
				}
			}
		}
		for (int x = 0; x < width && bounds.left < 0; x++) {
			for (int y = 0; y < height; y++) {
				int alpha = (pixels[y * width + x] >> 24) & 0xff;
				if (alpha >= alphaThreshold) {
					bounds.left = x;
					break;
				}
			}
		}
		for (int x = width; x > 0 && bounds.right < 0; --x) {
			for (int y = 0; y < height; y++) {
				int alpha = (pixels[y * width + x - 1] >> 24) & 0xff;
				if (alpha >= alphaThreshold) {
					bounds.right = x - 1;
					break;
				}
			}
		}
		// An edge stays -1 only when no pixel reaches the threshold, and then the method returns
		// null.
		if (bounds.top >= 0 && bounds.left >= 0 && bounds.right >= 0 && bounds.bottom >= 0) {
			// the middle half of every edge must be opaque as well
			int insetX = bounds.width() / 4;
			int insetY = bounds.height() / 4;
			int innerLeft = bounds.left + insetX;
			int innerTop = bounds.top + insetY;
			int innerRight = bounds.right - insetX;
			int innerBottom = bounds.bottom - insetY;
			for (int x = innerLeft; x <= innerRight; x++) {
				int alpha = (pixels[bounds.top * width + x] >> 24) & 0xff;
				if (alpha < alphaThreshold) {
					return null;
				}
			}
			for (int x = innerLeft; x <= innerRight; x++) {
				int alpha = (pixels[bounds.bottom * width + x] >> 24) & 0xff;
				if (alpha < alphaThreshold) {
					return null;
				}
			}
			for (int y = innerTop; y <= innerBottom; y++) {
				int alpha = (pixels[y * width + bounds.left] >> 24) & 0xff;
				if (alpha < alphaThreshold) {
					return null;
				}
			}
			for (int y = innerTop; y <= innerBottom; y++) {
				int alpha = (pixels[y * width + bounds.right] >> 24) & 0xff;
				if (alpha < alphaThreshold) {
					return null;
				}
			}
			return bounds;
		}
		return null;
	}
	
    // inverse of the average colour of the fully opaque pixels, with limited saturation
    private int averageBackgroundColor(int[] pixels) {
    	int r, g, b, count, color = 0xFF000000;
    	r = g = b = count = 0;
    	for (int pixel : pixels) {
			// Only pixels with alpha exactly 255 count toward the average.
			if ((pixel & 0xFF000000) == 0xFF000000) {
				r += Color.red( pixel );
				g += Color.green( pixel );
				b += Color.blue( pixel );
				++count;
			}
		
		}
    	// With no fully opaque pixel the result is 0; drawGradientBackground ORs in full alpha,
    	// which turns it into opaque black.
    	if (count == 0) return 0;
		// Each channel is inverted, so an average of (200, 50, 50) becomes (55, 205, 205).
		r = 255 - r / count;
		g = 255 - g / count;
		b = 255 - b / count;
		Color.RGBToHSV( r, g, b, hsvBuffer );
		// Example: (55, 205, 205) has a saturation of (205-55)/205≈0.73, so it is lowered to 0.6
		// and the colour is rebuilt from HSV.
		if (hsvBuffer[1] > 0.6f) {
			hsvBuffer[1] = 0.6f;
			color = Color.HSVToColor( 0xff, hsvBuffer );
		} else {
			color = Color.argb( 0xff, r, g, b );
		}
		return color;
	}

	private Bitmap drawGradientBackground(final int color, final Bitmap contentIcon, final Rect srcRect, final int width, final int height) {
		Bitmap backgroundIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundIcon);
		canvas.drawColor( 0xFF000000 | color );
		// The gradient covers the bottom two fifths: a height of 100 gives gradientTop 60.
		int gradientTop = height - height * 2 / 5;
		canvas.save();
		canvas.clipRect( new Rect( 0, gradientTop, width, height ) );
		Color.colorToHSV( color, hsvBuffer );
		// The gradient runs from this lighter colour at the bottom edge to the base colour at
		// gradientTop.
		hsvBuffer[ 2 ] += .2f;
		int gradientStartColor = Color.HSVToColor( 0xFF, hsvBuffer );
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader( new LinearGradient(width / 2, height, width / 2, gradientTop, gradientStartColor, 0xFF000000 | color, Shader.TileMode.MIRROR) );
		canvas.drawPaint( paint );
		canvas.restore();
		int contentIconWidth = contentIcon.getWidth();
		int contentIconHeight = contentIcon.getHeight();
		int desiredWidth = width * 4 / 5;
		int desiredHeight = height * 4 / 5;
		// A content icon that fits in four fifths of the output is drawn centred at its own size.
		// A larger one is stretched to fill the four-fifths box, without keeping its aspect ratio;
		// for a 100x100 output that box is 80x80 at (10, 10).
		if (contentIconWidth <= desiredWidth && contentIconHeight <= desiredHeight) {
			canvas.drawBitmap( contentIcon, (width - contentIconWidth) / 2, (height - contentIconHeight) / 2, null );
		} else {
			int contentIconLeft = (width - desiredWidth) / 2;
			int contentIconTop = (height - desiredHeight) / 2;
			canvas.drawBitmap( contentIcon, srcRect,
					new Rect(
							contentIconLeft,
							contentIconTop,
							contentIconLeft + desiredWidth,
							contentIconTop + desiredHeight
					), this.paint
			);
		}
		return backgroundIcon;
	}

	private Bitmap drawMaskedIcon(Bitmap contentIcon, Rect srcRect, int width, int height) {
		Bitmap maskedIcon = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( maskedIcon );
		iconMask.setBounds(0, 0, width, height);
		iconMask.draw( canvas );
		Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG );
		// SRC_IN keeps content only where the mask was drawn, weighted by the mask's alpha, so the
		// mask defines the icon's outline.
		paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) );
		// The shared destRect is reset on each call, so every drawMaskedIcon call rewrites it.
		destRect.set(0, 0, width, height);
		canvas.drawBitmap( contentIcon, srcRect, destRect, paint );
		return maskedIcon;
	}

	/**
	 * Returns the same drawable whose bounds drawMaskedIcon changes on each call.
	 */
	public Drawable getMaskDrawable() {
		return iconMask;
	}
}
