package net.norteza.ilauncher.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows OptionItems as rows with their icon on the left of their title.
 */
public class OptionAdapter extends ArrayAdapter {

	public OptionAdapter(Context context, List items) {
		super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		OptionItem item = (OptionItem) getItem(position);
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		view.setCompoundDrawablePadding(Math.round(8 * view.getResources().getDisplayMetrics().density));
		return view;
	}
}
