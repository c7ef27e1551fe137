/*
 * Filters AppItems by package and, when a class is given, by class name; for a match it puts a
 * bitmap into the SelectionState: a fixed sample drawable for item types 3 and 10, otherwise the
 * item's own icon loaded through the IconLoader.
 */
package com.elbelix.launcher;

import android.graphics.BitmapFactory;

import com.osilauncher.hd.R;

import net.norteza.ilauncher.pages.AppItem;

class ItemIconMatcher implements ItemFilter {
    final SpringBoardService service;
    private final String pkg;
    private final String cls;
    private final IconLoader iconLoader;
    
  
    ItemIconMatcher(SpringBoardService service, String pkg, String cls, IconLoader iconLoader)
    {
      this.service = service;
    	this.pkg = pkg;
      this.cls = cls;
      this.iconLoader = iconLoader;
    }

    @Override
    public boolean accept(AppItem item, SelectionState out)
    {
      boolean ret = false;
      // A null cls matches every class in the package, while pkg must be non-null or equals
      // throws.
      if ((this.pkg.equals(item.getPackageName())) && ((this.cls == null) || (this.cls.equals(item.getClassName()))))
      {
        ret = true;
        if (item.itemType == 3) {
          out.data = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.calendar_sample);
        }
        else
        {
          if (item.itemType == 10) {
            out.data = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.clock_sample);
          }
          else
          {
            // The icon is loaded only long enough to read it, and out.data keeps the reference
            // that getIcon returned.
            item.loadIcon(this.iconLoader);
            out.data = item.getIcon();
            item.unloadIcon();
          }
        }
      }
      // On a non-match out is left untouched.
      return ret;
    }
}
