/*
 * After an overshoot past the last page, this scrolls back by the negated pageState.offset over
 * 280 ms.
 */
package net.norteza.ilauncher.paging;

class FlingPrevRunnable implements Runnable {
	
	final FlingGestureListener listener;
	
	FlingPrevRunnable(FlingGestureListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		int scrollX = this.listener.scrollView.getScrollX();
		this.listener.scrollView.computePages(this.listener.scrollView.pageState);
		// Page data is recomputed here because the overshoot has moved the view.
		this.listener.scrollView.decelScroller.startScroll(scrollX, 0, -this.listener.scrollView.pageState.offset, 0, 280);
		new PageScroller(this.listener.scrollView, null).start(this.listener.scrollView.decelScroller);
	}

}
