/*
 * Click handler for the shortcut list of ActivityShortcutManagement. It reads the ShortcutData at
 * the clicked position from the adapter and starts its intent for a result with request code 0.
 */
package com.elbelix.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.norteza.ilauncher.shortcuts.ShortcutData;

class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityShortcutManagement management;

    ShortcutItemClickListener(ActivityShortcutManagement management) {
        this.management = management;
    }

    @Override
    public void onItemClick(AdapterView<?> unused, View view, int position, long id) {
        Intent intent = (Intent) ((ShortcutData) this.management.adapter.getItem(position)).getIntent();
        this.management.startActivityForResult(intent, 0);
    }
}
