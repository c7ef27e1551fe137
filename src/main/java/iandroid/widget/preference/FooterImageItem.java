/*
 * Footer-text item that also supplies a footer Drawable image.
 */
package iandroid.widget.preference;

import android.graphics.drawable.Drawable;

public interface FooterImageItem extends FooterTextItem {
	Drawable getItemFooterImage();
}
