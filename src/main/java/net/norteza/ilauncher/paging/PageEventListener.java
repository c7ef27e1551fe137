/*
 * Callbacks through which a PagedView reports icon presses, taps and long-press drag starts.
 */
package net.norteza.ilauncher.paging;

import net.norteza.ilauncher.pages.AppItem;

public interface PageEventListener {
	
	  void onAppClicked(AppItem icon);

	  boolean onAppDropped(PagedView view, AppItem icon, int x, int y, float localX, float localY,
	    Runnable callback);

	  void onAppPressed(AppItem icon);
	}
