/*
 * Dialog button handler that hides the soft keyboard for an EditText by asking the input method
 * service of the item actions' activity to close it.
 */
package com.elbelix.launcher;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class CancelKeyboardListener implements DialogInterface.OnClickListener {

    final ItemActions actions;
    private final EditText text;

    CancelKeyboardListener(ItemActions actions, EditText text) {
        this.actions = actions;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager inputMethodManager = (InputMethodManager)
            actions.activity.getSystemService("input_method");
        // The field's window token identifies which window's input to close; flags 0 adds no extra
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }
}
