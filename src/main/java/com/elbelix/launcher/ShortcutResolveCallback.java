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
    private final IconLoader iconCache;

    ShortcutResolveCallback(AppLoader appLoader, IconLoader iconCacheParam, HashMap itemsParam, Vector unplacedParam) {
        this.loader = appLoader;
        this.iconCache = iconCacheParam;
        this.items = itemsParam;
        this.unplaced = unplacedParam;
    }

    @Override
    public Object apply(Object containerId, Object icon, Object id, Object intentBytes, Object cell, Object label) {
        return resolveShortcut((Long)containerId, (Bitmap)icon, (Long)id, (byte[])intentBytes, (Integer)cell, (String)label);
    }

    public Boolean resolveShortcut(Long containerId, Bitmap icon, Long id, byte[] intentBytes, Integer cell, String label) {
        IntentItem item = new IntentItem();
        item.id = id;
        item.title = label;
        item.setIcon(this.iconCache.fitToIconSize(icon));
        item.restoreIntent(intentBytes);
        boolean useless = this.loader.placeItem(containerId, cell, this.items, item);
        if (!useless) {
            this.unplaced.add(item);
        }
        return true;
    }
}
