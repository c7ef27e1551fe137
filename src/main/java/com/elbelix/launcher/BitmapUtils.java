/*
 * Wraps Android bitmap decoding, creation, scaling, wallpaper loading and blurring so that an
 * OutOfMemoryError leads to one retry. Before the retry, releaseMemory may free cached data
 * through the shared cache field. If the retry also runs out of memory, that error reaches the
 * caller. Drawables can also be turned into bitmaps, bitmaps into PNG bytes, and bitmaps into
 * grayscale copies.
 */
package com.elbelix.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import iandroid.graphics.GraphicUtils;
import iandroid.util.WallpaperUtils;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	
	/**
	 * Stays null until assigned elsewhere; while it is null, every retry runs without freeing
	 * anything first.
	 */
	public static CacheTrimmer cache;
	
	private static void releaseMemory() {
		// Memory is released only on the main thread, so a retry on any other thread just tries
		// again with no cleanup.
		if (cache != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
			cache.releaseMemory();
			// Only asks the VM to collect garbage; it is not guaranteed to run before the retry.
			System.gc();
		}
	}
	
	public static Bitmap decodeBitmap(byte[] bits) {
		try {
			return BitmapFactory.decodeByteArray(bits, 0, bits.length);
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			return BitmapFactory.decodeByteArray(bits, 0, bits.length);
		}
	}
	
	public static byte[] toPngBytes(Bitmap b) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so Android ignores the quality value of 100.
			b.compress(CompressFormat.PNG, 100, os);
			return os.toByteArray();
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so any failure here is swallowed.
				os.close();
			} catch (Throwable e) { }
		}
	}
	
	public static Bitmap decodeFile(String file, Options opts) {
		try {
			return BitmapFactory.decodeFile(file, opts);
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			return BitmapFactory.decodeFile(file, opts);
		}
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			return Bitmap.createBitmap(width, height, config);
		}
	}

	public static Bitmap scaleBitmap(Bitmap d, int width, int height, boolean filter) {
		try {
			if (d.getWidth() != width || d.getHeight() != height) {
				return Bitmap.createScaledBitmap(d, width, height, filter);
			} else {
				// The source itself comes back when the size already matches, so recycling the
				// result also recycles the input.
				return d;
			}
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			return Bitmap.createScaledBitmap(d, width, height, filter);
		}
	}

	public static Drawable getWallpaperDrawable(Context context) {
		WallpaperManager wpm = WallpaperManager.getInstance(context);
		try {
			return wpm.getFastDrawable();
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			return wpm.getFastDrawable();
		} finally {
			// Runs after either attempt, even when the retry throws.
			WallpaperUtils.forgetWallpaper(wpm);
		}
	}

	public static Bitmap loadResource(Context context, int resource) {
		return decodeResource(context.getResources(), resource, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap decodeResource(Resources resources, int resource, Config pixelFormat) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pixelFormat;
		
		try {
			return BitmapFactory.decodeResource(resources, resource, options);
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			return BitmapFactory.decodeResource(resources, resource, options);
		}
	}
	
	public static Bitmap decodeAppResource(int resource, Config pixelFormat) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pixelFormat;
		
		try {
			// Requires Application.appContext to be set before this is called; the retry uses the
			// same options.
			return BitmapFactory.decodeResource(Application.appContext.getResources(), resource, options);
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			return BitmapFactory.decodeResource(Application.appContext.getResources(), resource, options);
		}
	}
	
	public static Bitmap toBitmap(Drawable d) {
		Bitmap bitmap;
		if (d == null) {
			return null;
		} else if (d instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy.
			bitmap = ((BitmapDrawable) d).getBitmap();
		} else {
			// Intrinsic sizes are -1 for drawables without one, so each side is clamped to at
			// least 1; for example, -1 by 40 gives a 1x40 bitmap.
			bitmap = createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			d.draw(new Canvas(bitmap));
		}
		
		return bitmap;
	}
	
	public static Bitmap toGrayscale(Bitmap src) {
		if (src == null) {
			return null;
		} else {
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 maps each pixel to its luminance; the colour filter applies this while
			// the source is drawn.
			cm.setSaturation(0);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			// Draws into a new bitmap of the same size and config, so src is left unchanged.
			Bitmap bmp = createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(src, 0, 0, paint);
			return bmp;
		}
	}

	public static void blurRegion(Bitmap bmp, Rect rect, int sampling, int blurRadius) {
		// The rect argument is not passed on; the whole bitmap is processed
		try { 
			GraphicUtils.blurRegion(bmp, null, sampling, blurRadius);
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			GraphicUtils.blurRegion(bmp, null, sampling, blurRadius);
		}
	}

	/**
	 * Unlike blurRegion, this passes cropBounds on, writing the result into target at targetX,
	 * targetY.
	 */
	public static void blurRegionInto(Bitmap bitmap, Rect cropBounds, Bitmap target, int targetX, int targetY, int sampling, int blurRadius) {
		try {
			GraphicUtils.blurRegionInto(bitmap, cropBounds, target, targetX, targetY, sampling, blurRadius);
		} catch (OutOfMemoryError e) {
			// Release some memory and retry
			releaseMemory();
			GraphicUtils.blurRegionInto(bitmap, cropBounds, target, targetX, targetY, sampling, blurRadius);
		}
	}
}
