/*
 * Receives the scroll x after each step of a PageScroller.
 */
package net.norteza.ilauncher.paging;

public interface ScrollProgressListener {

	void onScrolled(int currentScrollX);
}
