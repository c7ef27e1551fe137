/*
 * Dismiss handler that detaches the preference's reused EditText from its dialog, so the next
 * dialog can add it again.
 */
package iandroid.preference;

import android.content.DialogInterface;

class EditTextDismissListener implements DialogInterface.OnDismissListener {

	final EditTextPreference preference;

	EditTextDismissListener(EditTextPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		preference.detachEditText();
	}

}
