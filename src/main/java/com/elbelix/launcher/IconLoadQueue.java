/*
 * Saves the layout of changed pages in the background. enqueuePage turns each messed page into a
 * task, and also each messed page of any folder found on it. Each task snapshots the page's items
 * when it is created. Tasks sit in a shared pending vector that is also used as the lock. One
 * QueueRunner at a time drains the queue off the main thread, and a new runner is started whenever
 * a task arrives with none active. release marks the queue finished, waits for the current runner,
 * then runs whatever is left on the calling thread.
 */
package com.elbelix.launcher;

import java.util.Vector;

import iandroid.ipc.AsyncTaskUtils;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;

public class IconLoadQueue {
   IconDatabase database;
   boolean released;
   QueueRunner loadTask;
   Vector<LoadTask> pending;

   public IconLoadQueue(IconDatabase database) {
      this.released = false;
      this.database = database;
      this.pending = new Vector<LoadTask>();
   }

   /**
    * The page's flag is cleared before the task is built, so a later edit marks it again and
    * produces a fresh task.
    */
   public void enqueuePage(Page page, int position) {
      if(page.isMessed()) {
         page.setMessed(false);
         this.enqueueTask(new ItemLoadTask(this, page, position));
      }

      for(int index = 0; index < page.getCount(); ++index) {
         AppItem item = page.getItem(index);
         // Items that are themselves page containers are folders, and their pages are checked one
         // level down.
         if(item != null && item instanceof PageContainer) {
            this.enqueueFolder((PageContainer)item);
         }
      }

   }

   private void enqueueFolder(PageContainer folder) {
      for(int position = 0; position < folder.getPageCount(); ++position) {
         Page page = folder.getPage(position);
         if(page.isMessed()) {
            page.setMessed(false);
            // Folder pages are keyed by the folder's id plus the page position.
            this.enqueueTask(new PageLoadTask(this, page, folder.id, position));
         }
      }
   }

   public void release() {
      this.released = true;
      if(this.loadTask != null) {
         try {
            // Blocks until the running runner finishes. Any failure or interruption is swallowed
            // so the remaining drain still happens.
            this.loadTask.get();
         } catch(Throwable e) {
         }
         this.loadTask = null;
      }
      this.drainQueue();
   }

   // An equal pending task is replaced in place; otherwise the task is appended.
   private void enqueueTask(LoadTask task) {
      boolean merged = false;
      synchronized(this.pending) {
         for(int index = 0; index < this.pending.size(); ++index) {
            if(task.equals(this.pending.get(index))) {
               this.pending.set(index, task);
               merged = true;
               break;
            }
         }
         if(!merged) {
            this.pending.add(task);
         }
         // This check runs under the same lock in which QueueRunner.onPostExecute clears loadTask,
         // so at most one runner is started for a non-empty queue.
         if(this.loadTask == null) {
            this.loadTask = new QueueRunner(this);
            AsyncTaskUtils.executeTask(this.loadTask);
         }
      }
   }

   /**
    * Tasks are taken from the head under the lock but run outside it, so enqueueTask can keep
    * adding while a database write is in progress.
    */
   final void drainQueue() {
      LoadTask task;
      for(;;) {
         synchronized(this.pending) {
            if(this.pending.isEmpty()) {
               return;
            }
            task = this.pending.remove(0);
         }
         if(task == null) {
            continue;
         }
         task.runTask();
      }
   }
}
