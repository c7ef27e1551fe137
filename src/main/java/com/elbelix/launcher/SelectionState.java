/*
 * Mutable scratch state passed along with ItemFilter calls.
 */
package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

public class SelectionState {
   public AppItem item;
   public boolean changed;
   public boolean remove;
   public boolean redraw;
   public Object data;
   
   /**
    * Clears the item and the three flags but leaves data untouched, and returns this so calls can
    * be chained.
    */
   public SelectionState reset() {
      this.remove = false;
      this.changed = false;
      this.redraw = false;
      this.item = null;
      return this;
   }
}
