package iandroid.dialog;

import android.content.Context;

import iandroid.app.DialogBuilder;

public class MessageDialog extends DialogBuilder {

	public MessageDialog(Context context) {
		super(context);
	}

}
