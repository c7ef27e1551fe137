package net.norteza.ilauncher.shortcuts;

import android.content.Intent;

/**
 * A row of the shortcut list: an activity that creates shortcuts, with its label
 * and the intent that starts it.
 */
public class ShortcutData {

	private final CharSequence label;
	private final Intent intent;

	public ShortcutData(CharSequence label, Intent intent) {
		this.label = label;
		this.intent = intent;
	}

	public Object getIntent() {
		return intent;
	}

	@Override
	public String toString() {
		return label.toString();
	}
}
