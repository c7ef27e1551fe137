/*
 * A single-choice preference whose entries and values come from XML. It renders one row per entry
 * instead of a single row. Entry items are built on the first render and reused afterward, and the
 * check image is loaded lazily. needInvalidateList returns true, so the fragment redraws the rows
 * when this key's value changes.
 */
package iandroid.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import iandroid.widget.settings.PreferenceListAdapter;
import net.norteza.res.DrawableRes;
import net.norteza.res.StyleableRes;

public class ListPreference extends Preference {

	CharSequence entries[], entryValues[];
	String defValue;

	public ListPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		if (attrs != null) {
			TypedArray a = ctx.obtainStyledAttributes(attrs, StyleableRes.ListPreference);
			// TypedArray indices follow the attribute order in StyleableRes.ListPreference, not
			// the order the values are read here.
			defValue = a.getString(1);
			entries = a.getTextArray(0);
			entryValues = a.getTextArray(2);
			a.recycle();
		}
	}

	public ListPreference(Context ctx) {
		super(ctx);
	}

	@Override
	public String getText() {
		return getPersistedString(defValue);
	}
	
	private ListEntryItem[] entryItems;

	@Override
	void render(PreferenceListAdapter adapter) {
		if (entryItems == null) {
			// entries is set only by the XML constructor, so render relies on that constructor
			// having been used.
			entryItems = new ListEntryItem[entries.length];
			for (int i = 0; i < entries.length; i++) {
				entryItems[i] = new ListEntryItem(this, i);
			}
		}
		for (int i = 0; i < entries.length; i++) {
			adapter.add(entryItems[i]);
		}
	}
	
	private Drawable checkImage;
	
	final Drawable getCheckImage() {
		if (checkImage == null) {
			checkImage = getContext().getResources().getDrawable(DrawableRes.list_preference_check);
		}
		return checkImage;
	}
	
	@Override
	public boolean needInvalidateList() {
		return true;
	}

}
