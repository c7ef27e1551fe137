/*
 * PageScroller reports true when a scroll is cancelled and false when it ends.
 */
package net.norteza.ilauncher.paging;

public interface ScrollingListener {
	void onScrollingChanged(boolean finished);
}
