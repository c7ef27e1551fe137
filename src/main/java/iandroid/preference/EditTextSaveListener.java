/*
 * OK-button handler that reads the EditText's current text and persists it under the preference's
 * key; persistString skips the write when the value is unchanged.
 */
package iandroid.preference;

import android.content.DialogInterface;

class EditTextSaveListener implements DialogInterface.OnClickListener {

	final EditTextPreference preference;
	
	EditTextSaveListener(EditTextPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = preference.getEditText().getText().toString();
		preference.persistString(value);
	}

}
