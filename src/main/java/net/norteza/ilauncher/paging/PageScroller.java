/*
 * Runs one Scroller animation on a PageScrollView by posting itself to the view's message queue
 * and applying the scroller's x position on each step. The scroll view holds at most one running
 * instance in scrollRunner, and start cancels the previous one. When the scroll ends,
 * eventListener is told and the optional end action runs. A cancelled scroll drops its end action
 * instead.
 */
package net.norteza.ilauncher.paging;

import android.widget.Scroller;

class PageScroller implements Runnable {
	
	final PageScrollView scrollView;
	/**
	 * Called with the new scroll x after each step.
	 */
	public ScrollProgressListener progressListener;
	/**
	 * Runs once after a scroll ends naturally. It never runs after cancel.
	 */
	private Runnable endAction;
	private Scroller scroller;
	
	public PageScroller(PageScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	public PageScroller(PageScrollView scrollView, Runnable endAction) {
		this.scrollView = scrollView;
		this.endAction = endAction;
	}
	
	public void cancel() {
		// Forces the scroller to stop and removes any step that is still posted, so the scroll
		// freezes where it is.
		this.scroller.forceFinished(true);
		this.scrollView.scrollRunner = null;
		this.endAction = null;
		this.scrollView.removeCallbacks(this);

		if (this.scrollView.eventListener != null) {
			// A cancel reports true to the listener, while a natural finish reports false.
			this.scrollView.eventListener.onScrollingChanged(true);
		}
	}
	
	public boolean isFinished() {
		return this.scroller.isFinished();
	}
	
	/**
	 * Cancels the previous scroller and starts a new scroll.
	 */
	public PageScroller start(Scroller scroller) {
		// A scroll that is still running is cancelled, so it never runs its end action.
		if (this.scrollView.isScrollerActive()) {
			this.scrollView.scrollRunner.cancel();
		}
		this.scroller = scroller;
		this.scrollView.scrollRunner = this;
		// The first step runs on a later pass of the view's message loop.
		this.scrollView.post(this);
		return this;
	}

	@Override
	public void run() {
		if (!this.scroller.computeScrollOffset()) {
			// The animation has finished.
			this.finish();
		} else {
			// Continue the animation.
			int currentScrollX = this.scroller.getCurrX();
			this.scrollView.scrollTo(currentScrollX, 0);
			if (this.progressListener != null) this.progressListener.onScrolled(currentScrollX);
			// The scroll finishes as soon as the final x is reached, without waiting for one more
			// step.
			if (currentScrollX == this.scroller.getFinalX()) {
				this.finish();
			} else {
				this.scrollView.post(this);
			}
		}
	}
	
	private void finish() {
		if (this.scrollView.eventListener != null) {
			this.scrollView.eventListener.onScrollingChanged(false);
		}
		// scrollRunner is cleared before the end action runs. The end action may start another
		// scroller, as FlingNextRunnable does.
		this.scrollView.scrollRunner = null;
		if (this.endAction != null) {
			this.endAction.run();
			this.endAction = null;
		}
	}
	
	public int getFinalX() {
		return this.scroller.getFinalX();
	}
}
