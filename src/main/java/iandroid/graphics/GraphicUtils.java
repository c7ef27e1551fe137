/*
 * Applies pixel effects to Android bitmaps, mostly through native routines in a library loaded
 * when the class initializes. The two blur entry points clamp a requested rectangle to the image,
 * skip empty areas, and pass left, top, right and bottom edges to one private native blur. That
 * blur is given either no target or a target bitmap with an offset. clampSaturation is plain Java
 * working in HSV space.
 */
package iandroid.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public class GraphicUtils {

    static {
        System.loadLibrary("g");
    }
    
	public static void blurRegion( Bitmap image, Rect rect, int sampling, int radius) {
		int x, y, width, height;
		if (rect != null) {
			// Clamping example: a 100x80 image and a rect of (90, 10, 130, 50) give x=90, y=10,
			// width=min(40, 10)=10 and height=min(40, 70)=40, so only the strip that lies on the
			// image is passed on.
			x = Math.max( 0, Math.min(rect.left, image.getWidth()));
			y = Math.max( 0, Math.min(rect.top, image.getHeight()));
			width = Math.max( 0, Math.min(rect.width(), image.getWidth() - x) );
			height = Math.max( 0, Math.min(rect.height(), image.getHeight() - y) );
		} else {
			x = y = 0;
			width = image.getWidth();
			height = image.getHeight();
		}
		if (width != 0 && height != 0) {
			blur(image, x, y, x + width, y + height, null, 0, 0, sampling, radius);
		}
	}
	
	public static void blurRegionInto(Bitmap image, Rect rect, Bitmap target, int targetX, int targetY, int sampling, int radius) {
		int x, y, width, height;
		if (rect != null) {
			x = Math.max( 0, Math.min(rect.left, image.getWidth()));
			y = Math.max( 0, Math.min(rect.top, image.getHeight()));
			width = Math.max( 0, Math.min(rect.width(), image.getWidth() - x) );
			height = Math.max( 0, Math.min(rect.height(), image.getHeight() - y) );
		} else {
			x = y = 0;
			width = image.getWidth();
			height = image.getHeight();
		}
		if (width != 0 && height != 0) {
			// The offset is clamped into the target, but an offset equal to the target's width or
			// height still fails the next check, so nothing is blurred when the offset lies fully
			// off the target.
			targetX = Math.max( 0, Math.min(targetX, target.getWidth()) );
			targetY = Math.max( 0, Math.min(targetY, target.getHeight()) );
			if (targetX < target.getWidth() && targetY < target.getHeight()) {
				blur(image, x, y, x + width, y + height, target, targetX, targetY, sampling, radius);
			}
		}
	}
	
	public static native void fadeEdgeTop(Bitmap image, int height, int alphaTop, int alphaBottom);
	
	public static native int getAverageColor(Bitmap image, boolean premultiplied, int alpha);
	
	private static native void blur(Bitmap image, int left, int top, int right, int bottom,
			Bitmap target, int targetLeft, int targetTop, int sampling, int radius);

	// scales down saturation and value of strong reds and magentas
	public static int clampSaturation(int color) {
		float[] hsv = new float[3];
		Color.RGBToHSV( Color.red(color), Color.green(color), Color.blue(color), hsv );
		boolean changed = false;
		// Colours whose saturation and value have a squared length of at least 0.8 are scaled by
		// one factor so that the length becomes exactly sqrt(0.8). For example, s=1 and v=1 give
		// 2, a modifier of sqrt(0.4)≈0.632, and so s=v≈0.632.
		if (hsv[0] >= 300 || hsv[0] <= 25) {
			float modifiedSquare = hsv[1] * hsv[1] + hsv[2] * hsv[2];
			if (modifiedSquare >= 0.8f) {
				float modifier = (float) Math.sqrt(0.8f / modifiedSquare);
				hsv[1] *= modifier;
				hsv[2] *= modifier;
				changed = true;
			}
		}
		// Colours that are not changed are returned as they are, without a round trip through HSV.
		return changed ? Color.HSVToColor( Color.alpha(color), hsv ) : color;
	}

}
