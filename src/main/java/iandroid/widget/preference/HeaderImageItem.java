/*
 * Contract for an item that supplies a header Drawable image.
 */
package iandroid.widget.preference;

import android.graphics.drawable.Drawable;

public interface HeaderImageItem {
	Drawable getItemHeaderImage();
}
