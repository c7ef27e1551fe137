/*
 * Check-change listener built by PreferenceListAdapter for each switch row: it writes the new
 * checked state into the SwitchableItem, then forwards the event to the listener object if that
 * object implements OnCheckedChangeListener.
 */
package iandroid.widget.settings;

import android.widget.CompoundButton;

import iandroid.widget.preference.SwitchableItem;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PreferenceListAdapter adapter;

	private final SwitchableItem item;
	/**
	 * Held as Object so any value can be passed; the adapter passes the row's item itself.
	 */
	private final Object listener;

	SwitchCheckListener(PreferenceListAdapter adapter, SwitchableItem item, Object listener) {
		this.adapter = adapter;
		this.item = item;
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The item is updated first, so a forwarded listener already sees the new state through
		// isSwitchOn.
		item.setSwitch(isChecked);
		if (listener instanceof CompoundButton.OnCheckedChangeListener)
			((CompoundButton.OnCheckedChangeListener) listener).onCheckedChanged(buttonView, isChecked);
	}

}
