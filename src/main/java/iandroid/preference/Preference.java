/*
 * Base preference item. It holds a title, key, summary and text read from XML, reads and writes
 * its value in the SharedPreferences from the PreferenceLoader in manager, and renders itself as
 * one list row. Setting text or title invalidates the parent group's adapter, so the list redraws.
 * Clicks go to an optional PreferenceClickListener. Subclasses override getText, render and
 * needInvalidateList to change what is shown and when the list refreshes.
 */
package iandroid.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import iandroid.widget.settings.PreferenceListAdapter;
import iandroid.widget.preference.TextItem;

public class Preference implements Clickable, TextItem {

	protected String title, key, summary;
	private String text;
	private Context ctx;
	/**
	 * Must be set before any persist or getPersisted call, since those dereference it directly.
	 */
	PreferenceLoader manager;
	PreferenceGroup parent;
	
	public Preference(Context ctx) {
		this(ctx, null);
	}
	
	public Preference(Context ctx, AttributeSet attrs) {
		this.ctx = ctx;
		if (attrs != null) {
			// sorted by resource id, as obtainStyledAttributes reads them
			TypedArray a = ctx.obtainStyledAttributes(attrs, new int[] { android.R.attr.text, android.R.attr.title, android.R.attr.key, android.R.attr.summary });
			title = a.getString(1);
			key = a.getString(2);
			summary = a.getString(3);
			text = a.getString(0);
			a.recycle();
		}
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getKey() {
		return key;
	}
	
	public Context getContext() {
		return ctx;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		if (parent != null && parent.getAdapter() != null) {
			parent.getAdapter().notifyDataSetInvalidated();
		}
	}
	
	public void setTitle(String title) {
		this.title = title;
		if (parent != null && parent.getAdapter() != null) {
			parent.getAdapter().notifyDataSetInvalidated();
		}
	}
	
	protected boolean persistBoolean(boolean value) {
		SharedPreferences preferences = manager.getSharedPreferences();
		// Reading with !value as the default makes a missing key count as different, so the first
		// write always happens: for value true with no entry, the read gives false and true is
		// stored.
		if (preferences.getBoolean(key, !value) != value) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			commit(editor);
		}
		return true;
	}
	
	protected boolean persistString(String value) {
		SharedPreferences p = manager.getSharedPreferences();
		String currentStr = p.getString(key, null);
		// Writes only on a real change: null to null skips, null to "a" or "a" to "b" writes, and
		// "a" to "a" skips.
		if ((currentStr == null || !currentStr.equals(value)) && (currentStr != null || value != null)) {
			SharedPreferences.Editor editor = p.edit();
			editor.putString(key, value);
			commit(editor);
		}
		return true;
	}
	
	protected boolean getPersistedBoolean(boolean defaultValue) {
		return manager.getSharedPreferences().getBoolean(key, defaultValue);
	}
	
	protected String getPersistedString(String defaultValue) {
		return manager.getSharedPreferences().getString(key, defaultValue);
	}
	
	@SuppressLint("NewApi")
	private static void commit(SharedPreferences.Editor editor) {
		// apply() exists from API 9 and writes to disk asynchronously; older versions fall back to
		// the synchronous commit().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
	private PreferenceClickListener onClickListener;
	
	public void setOnPreferenceClickListener(PreferenceClickListener listener) {
		this.onClickListener = listener;
	}
	
	@Override
	public String toString() {
		return title;
	}

	@Override
	public void onPreferenceClick() {
		if (onClickListener != null) {
			// The listener's boolean result is not used.
			onClickListener.onPreferenceClicked(this);
		}
	}

	@Override
	public String getItemText() {
		return getTitle();
	}
	
	void render(PreferenceListAdapter adapter) {
		adapter.add(this);
	}
	
	/**
	 * Indicate that this Preference should trigger an {@link PreferenceListAdapter}
	 * invalidation when the shared preferences entry associated with its key changes.
	 * 
	 * @return if need {@link PreferenceListAdapter} invalidation
	 */
	public boolean needInvalidateList() {
		return false;
	}
	
}
