/*
 * Carries out user actions on a launcher item: confirmation dialogs for hiding an app or removing
 * a shortcut, an options menu whose entries depend on the item's kind and database state, and
 * helpers that uninstall, hide, rename, change or reset an icon. Dialog buttons are wired to
 * listener objects that receive this instance and the item, and methods that open another activity
 * set the activity's externalLaunch flag before starting it.
 */
package com.elbelix.launcher;

import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;

import com.osilauncher.hd.R;

import iandroid.dialog.ListDialog;
import iandroid.dialog.MessageDialog;
import iandroid.widget.DialogEditTextFactory;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.IntentItem;
import net.norteza.ilauncher.pages.PageContainer;

import java.util.LinkedHashMap;

public class ItemActions {

    final LauncherActivity activity;

    public ItemActions(LauncherActivity activity) {
        this.activity = activity;
    }

    public void confirmHide(AppItem item) {
        // Earlier dialogs are closed first so a new one does not stack on top.
        activity.closeDialogs();
        MessageDialog builder = new MessageDialog(activity);
        builder.setTitle(item.getTitle());
        builder.setMessage(R.string.message_want_to_hide);
        builder.setPositiveButton(android.R.string.yes, new HideConfirmListener(this, item));
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    public void hideApp(AppItem item) {
        activity.controller.applyToAllIcons(true, new RemoveItemFilter(this, item));
    }

    public void uninstallApp(AppItem item) {
        activity.externalLaunch = true;
        Intent uninstallIntent = new Intent("android.intent.action.DELETE");
        // For example, package name com.example.app gives the URI package:com.example.app for the
        // DELETE intent.
        uninstallIntent.setData(Uri.parse("package:" + item.getPackageName()));
        activity.startActivity(uninstallIntent);
    }

    public void confirmRemoveShortcut(IntentItem item) {
        activity.closeDialogs();
        MessageDialog builder = new MessageDialog(activity);
        builder.setTitle(item.getTitle());
        builder.setMessage(R.string.message_confirm_remove_shortcut);
        builder.setPositiveButton(android.R.string.yes, new RemoveShortcutListener(this, item));
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    public void showMenu(AppItem item) {
        String packageName = item.getPackageName();
        String className = item.getClassName();
        // Shortcuts skip the stale-icon lookup and count as not stale.
        boolean staleIcon = item instanceof IntentItem ? false : activity.database.hasStaleIcon(packageName, className);
        boolean appType = activity.database.hasAppType(packageName, className);

        String changeIcon = activity.getString(R.string.change_icon);
        String changeTitle = activity.getString(R.string.change_title);
        String resetIcon = activity.getString(R.string.unset_icon);
        String setType = activity.getString(R.string.set_app_type);
        String hideApp = activity.getString(R.string.hide_app);

        // Insertion order fixes the menu order, and each integer key names one option. For a plain
        // app with no stored icon or type, keys 0, 1, 2 and 4 appear; key 3, reset icon, appears
        // only when a stale icon or an app type is recorded.
        LinkedHashMap<Integer, String> itemMap = new LinkedHashMap<Integer, String>();
        itemMap.put(Integer.valueOf(0), changeIcon);
        itemMap.put(Integer.valueOf(1), changeTitle);
        if (!(item instanceof IntentItem) && (item.itemType != 6))
            itemMap.put(Integer.valueOf(2), setType);
        if (staleIcon || appType)
            itemMap.put(Integer.valueOf(3), resetIcon);
        // Hiding also excludes page containers, which can still be offered set type.
        if ((!(item instanceof IntentItem)) && (!(item instanceof PageContainer)) &&
                (item.itemType != 6))
            itemMap.put(Integer.valueOf(4), hideApp);

        ListDialog builder = new ListDialog(activity);
        builder.setTitle(item.getTitle());
        builder.setItems(itemMap);
        builder.setOnOptionSelectedListener(new ItemMenuListener(this, item));
        builder.show();
    }

    final void changeIcon(AppItem item) {
        activity.externalLaunch = true;
        Intent iconChangeIntent = new Intent(activity, IconChangerActivity.class);
        iconChangeIntent.putExtra("mode", 1);
        Application application = (Application) activity.getApplication();
        // The application object keeps the item, and only the returned handle travels in the 'app'
        // extra.
        iconChangeIntent.putExtra("app", application.addPendingObject(item));
        activity.startActivity(iconChangeIntent);
    }

    // clear the icon override for a given app item.
    final void unsetIcon(AppItem item) {
        String packageName = item.getPackageName();
        String className = item.getClassName();
        // Order: the stored icon is cleared, then the controller drops the item's icon type, then
        // every icon is passed through ShortcutTypeFilter.
        activity.database.setAppIcon(packageName, className, null);
        activity.controller.clearIconType(item);
        activity.controller.applyToAllIcons(true, new ShortcutTypeFilter(activity.controller, item));
    }

    // change the item's title and store the changes.
    final void renameItem(AppItem item) {
        activity.closeDialogs();
        String title = item.getTitle();
        EditText editText = DialogEditTextFactory.createEditText(activity);
        editText.setText(title);
        // Places the cursor after the current title so typing appends to it.
        editText.setSelection(title.length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        MessageDialog builder = new MessageDialog(activity);
        builder.setTitle(activity.getString(R.string.change_title));
        builder.setView(editText);
        // Both button listeners receive the edit text along with this instance.
        builder.setPositiveButton(android.R.string.ok, new RenameClickListener(this, editText, item));
        builder.setNegativeButton(android.R.string.cancel, new CancelKeyboardListener(this, editText));
        builder.show();
    }
}
