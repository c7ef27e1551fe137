/*
 * On every adapter data change, resets the ListView's fixed-header tracking: position to -1,
 * header view to null, state to 0.
 */
package iandroid.widget;

import android.database.DataSetObserver;

class ListViewDataObserver extends DataSetObserver {

	final ListView listView;

	ListViewDataObserver(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.fixedHeaderPosition = -1;
		listView.setFixedHeaderView(null);
		listView.fixedHeaderState = 0;
	}

}
