/*
 * Forwards a list row tap to the adapter item at that position when the item implements Clickable;
 * taps on other items do nothing.
 */
package iandroid.preference;

import android.view.View;
import android.widget.AdapterView;

class PreferenceItemClickListener implements AdapterView.OnItemClickListener {

	final PreferenceListFragment fragment;

	PreferenceItemClickListener(PreferenceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object item = fragment.getListView().getAdapter().getItem(position);
		if (item instanceof Clickable) {
			((Clickable)item).onPreferenceClick();
		}
	}

}
