/*
 * A page of launcher items kept in one growable list where null entries act as empty slots. Every
 * change that involves a non-null item raises the messed flag and reports to the attached
 * container: a page change for any such change, plus per-item added or removed events.
 * IconLoadQueue reads and clears the messed flag to decide whether the page needs saving. Null
 * placeholders appended by addItem or padTo neither raise the flag nor notify. Trimming trailing
 * nulls is also silent.
 */
package com.elbelix.launcher;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.norteza.ilauncher.pages.AppItem;

public class DefaultPage implements Page {
   private PageContainer iconContainer;
   private Vector<AppItem> items;
   /**
    * Dirty flag: set by mutations of non-null content, cleared by whoever persists the page.
    */
   private boolean messed;
   /**
    * Stays -1 until setPageId is called.
    */
   private int pageId;

   public DefaultPage() {
      this.items = new Vector<AppItem>();
      this.messed = false;
      this.pageId = -1;
   }

   public boolean isMessed() {
      return this.messed;
   }

   public void setMessed(boolean messed) {
      this.messed = messed;
   }

   /**
    * Returns the new slot index. For example, with 3 items present it returns 3.
    */
   public int addItem(AppItem item) {
      this.items.add(item);
      if(item != null) {
         this.messed = true;
         this.notifyChanged();
         this.notifyItemAdded(item);
      }

      return this.items.size() - 1;
   }

   public Iterator<AppItem> iterator() {
      return this.items.iterator();
   }

   /**
    * The container is notified before the list is emptied, and only when something was actually
    * there.
    */
   public void clear() {
      if(!this.items.isEmpty()) {
         this.messed = true;
         this.notifyChanged();
      }

      this.items.clear();
   }

   public int getCount() {
      return this.items.size();
   }

   /**
    * Indexes outside 0..size-1 yield null instead of throwing, so callers cannot tell an empty
    * slot from a missing one.
    */
   public AppItem getItem(int index) {
      return index >= 0 && index < this.items.size()?this.items.get(index):null;
   }

   /**
    * Shrinks the list past any run of nulls at its end, with no notification and no change to the
    * messed flag. For example, [A, null, B, null, null] becomes [A, null, B], size 3.
    */
   public void trimTrailingNulls() {
      int size;
      for(size = this.items.size(); size > 0 && this.items.get(size - 1) == null; --size) {
         ;
      }

      this.items.setSize(size);
   }

   public int indexOf(AppItem item) {
      return this.items.indexOf(item);
   }

   /**
    * Putting back the identical item returns false and notifies nothing. For a real swap, removal
    * of the old item is reported before addition of the new one, and a null on either side is
    * skipped by the notify helpers.
    */
   public boolean replaceItem(int position, AppItem item) {
      if(position < this.items.size()) {
         AppItem oldItem = this.items.set(position, item);
         if(oldItem != item) {
            this.messed = true;
            this.notifyChanged();
            this.notifyItemRemoved(oldItem);
            this.notifyItemAdded(item);
            return true;
         }
      }

      return false;
   }

   public void insertItem(int position, AppItem item) {
      this.items.insertElementAt(item, position);
      if(item != null) {
         this.messed = true;
         this.notifyChanged();
         this.notifyItemAdded(item);
      }

   }

   /**
    * Out-of-range positions return null without raising the messed flag or notifying.
    */
   public AppItem removeItem(int position) {
      AppItem removed;
      if(position >= 0 && position < this.items.size()) {
         removed = this.items.remove(position);
         this.messed = true;
         this.notifyChanged();
         this.notifyItemRemoved(removed);
      } else {
         removed = null;
      }

      return removed;
   }

   /**
    * Trailing nulls are trimmed first, so only interior nulls count toward the result. [A, null,
    * B, null] ends as [A, B] and returns true, while [A, null] ends as [A] and returns false.
    */
   public boolean removeNulls() {
      this.trimTrailingNulls();
      boolean removedAny = false;

      // Vector.remove(Object) drops one null per call, so the loop repeats until none is left.
      while(this.items.remove((Object)null)) {
         removedAny = true;
      }

      if(removedAny) {
         this.messed = true;
         this.notifyChanged();
      }

      return removedAny;
   }

   /**
    * Appends null slots until the size exceeds count. With size 3 and count 5, nulls are added
    * until size is 6.
    */
   public void padTo(int count) {
      while(count >= this.items.size()) {
         this.addItem(null);
      }

   }

   /**
    * With includeNulls false the output is compacted, so positions in list no longer match slot
    * indexes.
    */
   public void collectItems(List list, boolean includeNulls) {
      Iterator<AppItem> iterator = this.iterator();

      while(iterator.hasNext()) {
         AppItem item = iterator.next();
         if(item != null || includeNulls) {
            list.add(item);
         }
      }

   }

   public void setIconContainer(PageContainer container) {
      this.iconContainer = container;
   }

   /**
    * Reports the change under this page's index in the container. Nothing happens before
    * setIconContainer has been called.
    */
   public void notifyChanged() {
      if(this.iconContainer != null) {
         this.iconContainer.onPageChanged(this.iconContainer.indexOfPage(this));
      }

   }

   private void notifyItemRemoved(AppItem item) {
      if(this.iconContainer != null && item != null) {
         this.iconContainer.onItemRemoved(item);
      }
   }

   private void notifyItemAdded(AppItem item) {
      if(this.iconContainer != null && item != null) {
         this.iconContainer.onItemAdded(item);
      }
   }

   public int getPageId() {
      return this.pageId;
   }

   public void setPageId(int pageId) {
      this.pageId = pageId;
   }

   public void release() {
      this.items = null;
   }
}
