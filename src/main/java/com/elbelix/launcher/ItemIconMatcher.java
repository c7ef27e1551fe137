package com.elbelix.launcher;

import android.graphics.BitmapFactory;

import com.osilauncher.hd.R;

import net.norteza.ilauncher.pages.AppItem;

class ItemIconMatcher implements ItemFilter {
    final SpringBoardService service;
    private final String pkg;
    private final String cls;
    private final IconLoader resultSink;
    
  
    ItemIconMatcher(SpringBoardService service, String pkg, String cls, IconLoader result)
    {
      this.service = service;
    	this.pkg = pkg;
      this.cls = cls;
      this.resultSink = result;
    }

    @Override
    public boolean accept(AppItem item, SelectionState out)
    {
      boolean ret = false;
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
            item.loadIcon(this.resultSink);
            out.data = item.getIcon();
            item.unloadIcon();
          }
        }
      }
      return ret;
    }
}
