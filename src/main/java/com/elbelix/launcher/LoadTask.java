/*
 * Base for the queued database writes run by IconLoadQueue. Subclasses fill items with the page
 * snapshot and set position in their constructors.
 */
package com.elbelix.launcher;

import java.util.Vector;

import net.norteza.ilauncher.pages.AppItem;

abstract class LoadTask {
   final IconLoadQueue queue;
   protected int position;
   protected Vector<AppItem> items;

   LoadTask(IconLoadQueue queue) {
      this.queue = queue;
      this.items = new Vector<AppItem>();
   }

   abstract void runTask();
}
