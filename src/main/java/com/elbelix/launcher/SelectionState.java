package com.elbelix.launcher;

import net.norteza.ilauncher.pages.AppItem;

public class SelectionState {
   public AppItem item;
   public boolean isLongPress;
   public boolean isDragging;
   public boolean isCancelled;
   public Object data;
   
   public SelectionState reset() {
      this.isDragging = false;
      this.isLongPress = false;
      this.isCancelled = false;
      this.item = null;
      return this;
   }
}
