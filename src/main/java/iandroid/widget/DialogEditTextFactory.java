/*
 * Inflates an EditText from a layout resource through the context's LayoutInflater with no parent
 * view, so the caller supplies layout params when adding it.
 */
package iandroid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;

import net.norteza.res.LayoutRes;

public class DialogEditTextFactory {


	public static EditText createEditText(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the inflater applies no layout params from the layout's root, and the
		// cast fails unless that root is an EditText.
		return (EditText) inflater.inflate(LayoutRes.dialog_edit_text, null);
	}

}
