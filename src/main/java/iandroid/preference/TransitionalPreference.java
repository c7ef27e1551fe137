/*
 * A preference row whose footer shows its text. When tapped, it launches the activity named by the
 * XML action attribute, or falls back to the base click listener when no target was given. The
 * action is either "package/class" or just "class". A class starting with a dot is prefixed with
 * the package.
 */
package iandroid.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import iandroid.widget.preference.FooterHeaderTextItem;

public class TransitionalPreference extends Preference implements FooterHeaderTextItem {

	private String launchPackageName, launchClassName;
	
	public TransitionalPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		if (attrs != null) {
			TypedArray a = ctx.obtainStyledAttributes(attrs, new int[] { android.R.attr.action });
			String action = a.getString(0);
			a.recycle();
			
			if (action != null) {
				String[] parts = action.split("/");
				// ".Settings" gives this app's package plus ".Settings", while "com.x/.Y" gives
				// package com.x and class com.x.Y.
				if (parts.length == 1) {
					launchPackageName = getContext().getPackageName();
					launchClassName = getCanonicalClassName(launchPackageName, parts[0]);
				} else {
					launchPackageName = parts[0];
					launchClassName = getCanonicalClassName(launchPackageName, parts[1]);
				}
			}
		}
	}
	
    private static String getCanonicalClassName(String pkg, String cls) {
        if (cls.charAt(0) == '.') {
            return pkg + cls;
        }
        return cls;
    }

	@Override
	public Drawable getItemHeaderImage() {
		return null;
	}

	@Override
	public String getItemText() {
		return getTitle();
	}

	@Override
	public String getItemFooterText() {
		return getText();
	}

	@Override
	public void onPreferenceClick() {
		if (TextUtils.isEmpty(launchPackageName) || TextUtils.isEmpty(launchClassName)) {
			super.onPreferenceClick();
		} else {
			Intent intent = new Intent();
			intent.setClassName(launchPackageName, launchClassName);
			// The intent is explicit through setClassName and also carries this category.
			intent.addCategory("iandroid.category.ios");
			getContext().startActivity(intent);
		}
	}

}
