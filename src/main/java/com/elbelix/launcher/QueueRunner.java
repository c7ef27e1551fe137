/*
 * Runs IconLoadQueue's drain on a background thread through AsyncTask. When it finishes, it either
 * starts a successor or clears the queue's runner slot, so at most one runner exists.
 */
package com.elbelix.launcher;

import android.os.AsyncTask;

import iandroid.ipc.AsyncTaskUtils;

class QueueRunner extends AsyncTask {
   final IconLoadQueue owner;

   QueueRunner(IconLoadQueue queue) {
      this.owner = queue;
   }

   protected Object doInBackground(Object... params) {
      this.owner.drainQueue();
      return null;
   }

   /**
    * Runs on the main thread once draining ends. Tasks added after the drain emptied the queue but
    * before this point are caught here and get a new runner. After release nothing is restarted.
    */
   protected void onPostExecute(Object result) {
      if(!this.owner.released) {
         synchronized(this.owner.pending) {
            if(this.owner.pending.isEmpty()) {
               this.owner.loadTask = null;
            } else {
               this.owner.loadTask = new QueueRunner(this.owner);
               AsyncTaskUtils.executeTask(this.owner.loadTask);
            }

         }
      }
   }
}
