/*
 * After an overshoot past the first page, this scrolls back by pageState.remaining over 280 ms.
 */
package net.norteza.ilauncher.paging;

class FlingNextRunnable implements Runnable {
	
	final FlingGestureListener listener;
	
	FlingNextRunnable(FlingGestureListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		int scrollX = this.listener.scrollView.getScrollX();
		this.listener.scrollView.computePages(this.listener.scrollView.pageState);
		// Page data is recomputed at run time, since the overshoot has changed scrollX.
		this.listener.scrollView.decelScroller.startScroll(scrollX, 0, this.listener.scrollView.pageState.remaining, 0, 280);
		new PageScroller(this.listener.scrollView, null).start(this.listener.scrollView.decelScroller);
	}

}
