/*
 * Contract for an ordered page of launcher items in which null entries are empty slots. It adds a
 * dirty flag for deferred saving and a container that is notified of changes.
 */
package com.elbelix.launcher;

import java.util.List;

import net.norteza.ilauncher.pages.AppItem;

public interface Page extends Iterable<AppItem> {
   int getPageId();

   int getCount();

   AppItem getItem(int index);

   int indexOf(AppItem item);

   AppItem removeItem(int index);

   void insertItem(int index, AppItem item);

   boolean replaceItem(int index, AppItem item);

   int addItem(AppItem item);

   boolean removeNulls();

   void trimTrailingNulls();

   void padTo(int count);

   /**
    * Copies items into output in order, skipping nulls unless includeEmpty is true.
    */
   void collectItems(List output, boolean includeEmpty);

   void setIconContainer(PageContainer iconContainer);

   void clear();

   boolean isMessed();

   void setMessed(boolean messed);

   void setPageId(int pageId);

   void release();

   void notifyChanged();
}
