/*
 * Owner of pages that receives their change and item add or remove notifications.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

public interface PageContainer extends Iterable<Page> {
   int getPageCount();

   Page getPage(int index);

   int indexOfPage(Page page);

   void onPageChanged(int index);

   void onItemAdded(AppItem item);

   void onItemRemoved(AppItem item);
}
