/*
 * Handles one stored shortcut record at a time. It rebuilds an IntentItem from the stored id and
 * label, the icon scaled by IconLoader, and the serialized intent bytes. The item is then placed
 * through AppLoader.placeItem, or added to the shared unplaced list for a later free cell.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;

import iandroid.functional.HexFunction;
import net.norteza.ilauncher.pages.IntentItem;

import java.util.HashMap;
import java.util.Vector;

class ShortcutResolveCallback
        implements HexFunction {
    final AppLoader loader;
    private final HashMap items;
    private final Vector unplaced;
    private final IconLoader iconLoader;

    ShortcutResolveCallback(AppLoader appLoader, IconLoader iconLoaderParam, HashMap itemsParam, Vector unplacedParam) {
        this.loader = appLoader;
        this.iconLoader = iconLoaderParam;
        this.items = itemsParam;
        this.unplaced = unplacedParam;
    }

    @Override
    public Object apply(Object containerId, Object icon, Object id, Object intentBytes, Object cell, Object label) {
        return resolveShortcut((Long)containerId, (Bitmap)icon, (Long)id, (byte[])intentBytes, (Integer)cell, (String)label);
    }

    /**
     * Always returns true. Shortcuts are never dropped: each one ends up placed or queued.
     */
    public Boolean resolveShortcut(Long containerId, Bitmap icon, Long id, byte[] intentBytes, Integer cell, String label) {
        IntentItem item = new IntentItem();
        item.id = id;
        item.title = label;
        item.setIcon(this.iconLoader.fitToIconSize(icon));
        item.restoreIntent(intentBytes);
        // The containerId decides between a folder and the workspace, following the placeItem
        // rules.
        boolean placed = this.loader.placeItem(containerId, cell, this.items, item);
        if (!placed) {
            this.unplaced.add(item);
        }
        return true;
    }
}
