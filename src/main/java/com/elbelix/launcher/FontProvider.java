/*
 * Lazily loads the title and body typefaces from bundled asset fonts and caches each through a
 * soft reference, so the garbage collector may reclaim it under memory pressure and the next
 * getter call loads it again. When LocaleUtils reports the default locale as Southeast Asian, both
 * getters use the system default typeface instead. The bold typeface is always the system default
 * bold.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.Locale;

import iandroid.locale.LocaleUtils;

public class FontProvider {
	private Context context;
	private SoftReference<Typeface> titleTypefaceRef;
	private SoftReference<Typeface> bodyTypefaceRef;

	public FontProvider(Context context) {
		// Holding the application context means a passed-in activity is not kept alive by this
		// cache.
		this.context = context.getApplicationContext();
	}

	public Typeface getTitleTypeface() {
		// A null reference (never loaded) and a cleared soft reference both give null here, and
		// both lead to a fresh load.
		Typeface titleTypeface = titleTypefaceRef == null ? null : titleTypefaceRef.get();
		if (titleTypeface == null) {
			// The locale is only checked when loading, so a locale change is not seen while the
			// cached typeface survives.
			if (LocaleUtils.isSoutheastAsianLanguage(Locale.getDefault())) {
				titleTypeface = Typeface.DEFAULT;
			} else {
				titleTypeface = Typeface.createFromAsset(context.getAssets(), "hnul.ttf");
			}
			titleTypefaceRef = new SoftReference<Typeface>(titleTypeface);
		}
		return titleTypeface;
	}

	public Typeface getBodyTypeface() {
		Typeface bodyTypeface = bodyTypefaceRef == null ? null : bodyTypefaceRef.get();
		if (bodyTypeface == null) {
			if (LocaleUtils.isSoutheastAsianLanguage(Locale.getDefault())) {
				bodyTypeface = Typeface.DEFAULT;
			} else {
				bodyTypeface = Typeface.createFromAsset(context.getAssets(), "hn.ttf");
			}
			bodyTypefaceRef = new SoftReference<Typeface>(bodyTypeface);
		}
		return bodyTypeface;
	}

	public Typeface getBoldTypeface() {
		return Typeface.DEFAULT_BOLD;
	}
}
