/*
 * Process-wide cache of decoded resource bitmaps, keyed by resource id. Each entry is a
 * SoftReference, so the garbage collector may drop a bitmap under memory pressure, and getBitmap
 * then decodes it again as ARGB_8888. The singleton keeps the Resources of the first Context
 * passed in. getBitmap is not synchronized.
 */
package iandroid.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class ResourceBitmapCache {
	
	private SparseArray bitmapCache = new SparseArray();
	private Resources resources;
	private static ResourceBitmapCache instance;
	
	private ResourceBitmapCache(Context context) {
		resources = context.getResources();
	}
	
	public static synchronized ResourceBitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceBitmapCache(context);
		}
		return instance;
	}
	
	public Bitmap getBitmap(int bitmapResId) {
		SoftReference bitmapRef = (SoftReference) bitmapCache.get(bitmapResId);
		Bitmap bitmap = (bitmapRef == null) ? null : (Bitmap) bitmapRef.get();
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeResource(resources, bitmapResId, options);
			bitmapCache.put(bitmapResId, new SoftReference(bitmap));
		}
		return bitmap;
	}
	
}
