package com.elbelix.launcher;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;

class RenameClickListener implements DialogInterface.OnClickListener {

    final ItemActions actions;
    private final EditText text;
    private final AppItem item;

    RenameClickListener(ItemActions actions, EditText text, AppItem item) {
        this.actions = actions;
        this.text = text;
        this.item = item;
    }

    public void onClick(DialogInterface dialog, int which) {
        String title = text.getText().toString().trim();
        if (title.length() == 0)
            title = null;
        if (this.item instanceof IntentItem) {
            if (title == null)
                return;
            IntentItem intentItem = (IntentItem) item;
            actions.activity.database.setShortcutTitle(intentItem.id, title);
        } else {
            actions.activity.database.setAppTitle(
                this.item.getPackageName(), this.item.getClassName(), title, -1);
        }
        this.item.setTitle(title);
        actions.activity.controller.applyToAllIcons(true, new ShortcutTypeFilter(actions.activity.controller, item));
        InputMethodManager inputMethodManager = (InputMethodManager)
            actions.activity.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }
}
