package net.norteza.ilauncher.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One option of a choice dialog: an icon, a title and the value the option stands for.
 */
public class OptionItem {

	final Drawable icon;
	final String title;
	private final Object value;

	public OptionItem(Context context, int iconResource, String title, Object value) {
		this.icon = context.getResources().getDrawable(iconResource);
		this.title = title;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return title;
	}
}
