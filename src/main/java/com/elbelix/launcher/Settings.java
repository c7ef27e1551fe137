/*
 * Reads launcher options from the default shared preferences, with a hard-coded default for each
 * key. Writes follow a fixed order: beginEdit creates the editor, setLocale stages a value, and
 * apply commits and drops the editor. Calling setLocale or apply without beginEdit would
 * dereference a null editor. getInstance keeps a single shared instance.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

public class Settings {
	
	private SharedPreferences prefs;
	private Editor editor;
	
	public Settings(final Context context) {
		// Only the application context is used, so the singleton does not keep the caller's
		// context.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
	
	public boolean isStretchEnabled() {
		return this.prefs.getBoolean("enableStretch", true);
	}
	
	public Boolean getTabletLayout() {
		// Checks contains first so that an unset key can be told apart from a stored value.
		if (this.prefs.contains("tabletLayout")) {
			return this.prefs.getBoolean("tabletLayout", true);
		}
		// Null means no choice has been stored, so the caller decides the layout.
		return null;
	}

	public boolean isShortcutAllowed() {
		return this.prefs.getBoolean("allowShortcut", true);
	}

	public boolean isFiveRows() {
		return this.prefs.getBoolean("5rows", false);
	}
	
	public boolean isScrollToFirstPageEnabled() {
		return this.prefs.getBoolean("scrollToFirstPage", true);
	}

	public boolean isAnimationOnResume() {
		return this.prefs.getBoolean("animationOnResume", true);
	}

	public String getLocale() {
		return this.prefs.getString("locale", null);
	}
	
	public Settings beginEdit() {
		this.editor = this.prefs.edit();
		return this;
	}

	public Settings setLocale(String language) {
		this.editor.putString("locale", language);
		return this;
	}

	public Settings apply() {
		// commit writes synchronously; clearing the editor means the next edit needs beginEdit
		// again.
		this.editor.commit();
		this.editor = null;
		return this;
	}

	private static Settings instance;
	
	/**
	 * The context from the first call builds the instance; later contexts are ignored.
	 */
	public synchronized static Settings getInstance(final Context context) {
		if (instance == null) {
			instance = new Settings(context);
		}
		return instance;
	}

	public boolean isLowQualityAnimation() {
		return this.prefs.getBoolean("lowQualityAnimation", false);
	}

	public void registerListener(OnSharedPreferenceChangeListener listener) {
		this.prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public String getFontColor() {
		return this.prefs.getString("fontColor", "auto");
	}
}
