package iandroid.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import iandroid.app.DialogBuilder;

public class ListDialog extends DialogBuilder implements DialogInterface.OnClickListener {

	private final List<Integer> keys = new ArrayList<Integer>();
	private final List<CharSequence> labels = new ArrayList<CharSequence>();
	private OnOptionSelectedListener optionSelectedListener;
	private OnItemClickListener itemClickListener;

	public ListDialog(Context context) {
		super(context);
	}

	public ListDialog setItems(Map<Integer, ? extends CharSequence> items) {
		keys.clear();
		labels.clear();
		for (Map.Entry<Integer, ? extends CharSequence> entry : items.entrySet()) {
			keys.add(entry.getKey());
			labels.add(entry.getValue());
		}
		return this;
	}

	public ListDialog setOnOptionSelectedListener(OnOptionSelectedListener listener) {
		this.optionSelectedListener = listener;
		return this;
	}

	public ListDialog setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
		return this;
	}

	@Override
	public AlertDialog show() {
		setItems(labels.toArray(new CharSequence[labels.size()]), this);
		return super.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int key = keys.get(which);
		if (optionSelectedListener != null)
			optionSelectedListener.onOptionSelected(key);
		if (itemClickListener != null)
			itemClickListener.onItemClick(key);
	}

}
