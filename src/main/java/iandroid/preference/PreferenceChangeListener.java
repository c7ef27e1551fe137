/*
 * Listens for SharedPreferences changes. When the changed key belongs to a preference that
 * requested invalidation, it invalidates the fragment's adapter and restores the scroll position.
 */
package iandroid.preference;

import android.content.SharedPreferences;

import iandroid.widget.ListView;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final PreferenceListFragment fragment;

	PreferenceChangeListener(PreferenceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (fragment.invalidatingKeys.contains(key)) {
			ListView view = fragment.getListView();
			if (view != null) {
				// Keep the scroll position across the invalidation
				int firstVisiblePosition = view.getFirstVisiblePosition();
				// The first child's top offset, say -12 when it is scrolled partway off, is passed
				// back to setSelectionFromTop.
				final int top = view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0;

				fragment.adapter.notifyDataSetInvalidated();

				if (firstVisiblePosition >= 0) {
					view.setSelectionFromTop(firstVisiblePosition, top);
				}
			}
		}
	}

}
