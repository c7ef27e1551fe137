/*
 * A text preference edited in a dialog, using one EditText that is created lazily and reused
 * across dialogs. A click first removes that EditText from any earlier parent. It then fills the
 * EditText with the persisted value, or the XML default, and shows a dialog. The dialog's OK
 * button persists the text through EditTextSaveListener, and its dismissal detaches the view
 * again.
 */
package iandroid.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import iandroid.app.DialogBuilder;
import iandroid.widget.DialogEditTextFactory;

public class EditTextPreference extends Preference {

	private String defValue;
	private EditText editText;

	public EditTextPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		if (attrs != null) {
			TypedArray a = ctx.obtainStyledAttributes(attrs, new int[] { android.R.attr.defaultValue });
			defValue = a.getString(0);
			a.recycle();
		}
	}

	public EditTextPreference(Context ctx) {
		super(ctx);
	}

	@Override
	public String getText() {
		return getPersistedString(defValue);
	}
	
	public EditText getEditText() {
		if (editText == null) {
			editText = DialogEditTextFactory.createEditText(getContext());
		}
		return editText;
	}
	
	final void detachEditText() {
		EditText editText = getEditText();
		ViewParent parent = editText.getParent();
		// A view can belong to only one parent, so it must be removed before a new dialog adds it.
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(editText);
		}
	}

	@Override
	public void onPreferenceClick() {
	    detachEditText();
	    
		String text = getText();
		
		EditText editText = getEditText();
		editText.setText(text);
		if (text != null) {
			// Puts the cursor at the end: "abc" places it at 3.
			editText.setSelection(text.length());
		}
		
		DialogBuilder builder = new DialogBuilder(getContext());
		builder.setView(editText);
		builder.setTitle(title);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new EditTextSaveListener(this));
		builder.setOnDismissListener(new EditTextDismissListener(this));
		builder.show();
	}

}
