/*
 * Turns a legacy shortcut-creation Intent into a ShortcutItem. The icon comes from the
 * EXTRA_SHORTCUT_ICON bitmap or, without that extra, from EXTRA_SHORTCUT_ICON_RESOURCE resolved
 * through the named package's resources. The launch intent comes from EXTRA_SHORTCUT_INTENT, and
 * the label from EXTRA_SHORTCUT_NAME, which may be null. A missing, wrongly typed or unresolvable
 * icon, or a missing intent, yields null; the icon is masked only after all checks pass.
 */
package com.elbelix.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcelable;

public class ShortcutItem
{
    public Bitmap icon;
    public String name;
    public Intent intent;

    public static ShortcutItem fromShortcut(Intent data, IconLoader loader)
    {
        Bitmap icon;
        // A bitmap extra of the wrong type returns null at once; the resource extra is not tried.
        if (data.hasExtra(Intent.EXTRA_SHORTCUT_ICON))
        {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            if (extra instanceof Bitmap)
                icon = (Bitmap) extra;
            else
                return null;
        }
        else if (data.hasExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE))
        {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra instanceof Intent.ShortcutIconResource)
            {
                Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
                PackageManager pm = Application.appContext.getPackageManager();

                try
                {
                    Resources resources = pm.getResourcesForApplication(iconResource.packageName);
                    if (resources == null)
                        return null;

                    // The resource name is a full package:type/name, so the type and package
                    // arguments are null. An unknown name gives 0, getDrawable then throws
                    // NotFoundException, and the catch returns null.
                    int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    icon = BitmapUtils.toBitmap(resources.getDrawable(id));
                }
                catch (PackageManager.NameNotFoundException | Resources.NotFoundException e)
                {
                    return null;
                }
            }
            else
                return null;
        }
        else
            return null;

        Intent shortcutIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (shortcutIntent == null)
            return null;
        // NEW_TASK lets the intent start from a non-activity context and gives it its own task.
        shortcutIntent.setFlags(shortcutIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

        icon = loader.maskIcon(icon);
        ShortcutItem item = new ShortcutItem();
        item.icon = icon;
        item.intent = shortcutIntent;
        item.name = name;
        return item;
    }
}
