/*
 * One row of a ListPreference. It shows the entry label at its index and a check image when that
 * entry's value equals the persisted one. Tapping it stores that entry's value. Because
 * ListPreference requests invalidation, the resumed fragment then redraws the rows and the check
 * moves.
 */
package iandroid.preference;

import android.graphics.drawable.Drawable;

import iandroid.widget.preference.FooterImageTextItem;

class ListEntryItem implements Clickable, FooterImageTextItem {

	final ListPreference preference;
	private int index;
	
	public ListEntryItem(ListPreference preference, int index) {
		this.preference = preference;
		this.index = index;
	}

	@Override
	public Drawable getItemHeaderImage() {
		return null;
	}

	@Override
	public String getItemText() {
		return preference.entries[index].toString();
	}

	@Override
	public Drawable getItemFooterImage() {
		String value = preference.getPersistedString(preference.defValue);
		if (preference.entryValues[index].toString().equals(value)) {
			return preference.getCheckImage();
		}
		return null;
	}

	@Override
	public String getItemFooterText() {
		return null;
	}

	@Override
	public void onPreferenceClick() {
		String value = preference.getPersistedString(preference.defValue);
		String entryValue = preference.entryValues[index].toString();
		if (!entryValue.equals(value)) {
			preference.persistString(entryValue);
		}
	}

}
