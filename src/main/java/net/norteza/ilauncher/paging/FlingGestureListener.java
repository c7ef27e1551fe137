/*
 * Turns horizontal flings into page changes on a PageScrollView and ignores every other gesture. A
 * fling toward a page that does not exist overshoots briefly with plainScroller and then bounces
 * back through a FlingNextRunnable or FlingPrevRunnable. Otherwise the listener asks the scroll
 * view to move a page, passing the fling velocity only when the finger travelled at least
 * dragThreshold.
 */
package net.norteza.ilauncher.paging;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener implements GestureDetector.OnGestureListener {

	final PageScrollView scrollView;
	
	FlingGestureListener(PageScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings of 100 px/s or slower are left unhandled.
		if (Math.abs(velocityX) <= 100) return false;
		
		final int scrollX = this.scrollView.getScrollX();
		// pageState is refreshed first, because the page checks below read it.
		this.scrollView.computePages(this.scrollView.pageState);
		if (velocityX > 0) {
			if (this.scrollView.pageState.current == 0) {
				// Already on the first page: overshoot a little, then bounce back.
				this.scrollView.plainScroller.startScroll(scrollX, 0, (int)(-velocityX / 32F), 0, 93);
				FlingNextRunnable runnable = new FlingNextRunnable(this);
				new PageScroller(this.scrollView, runnable).start(this.scrollView.plainScroller);
			} else {
				// A short or unknown drag passes velocity 0 with mode 2. A longer drag passes the
				// real velocity with mode 3.
				if (e1 == null || e2 == null || Math.abs(e2.getX() - e1.getX()) < this.scrollView.dragThreshold) {
					this.scrollView.scrollToNext(0, 2, null);
				} else {
					this.scrollView.scrollToNext(velocityX, 3, null);
				}
			}
		} else if (velocityX < 0) {
			// A negative right value means there is no page to move to in this direction.
			if (this.scrollView.pageState.right < 0) {
				// No following page: overshoot a little, then bounce back.
				this.scrollView.plainScroller.startScroll(scrollX, 0, (int)(-velocityX / 32F), 0, 93);
				FlingPrevRunnable runnable = new FlingPrevRunnable(this);
				new PageScroller(this.scrollView, runnable).start(this.scrollView.plainScroller);
			} else {
				// The velocity is negated so a positive amount is passed on.
				float stepDelta = -velocityX;
				if (e1 == null || e2 == null || Math.abs(e2.getX() - e1.getX()) < this.scrollView.dragThreshold) {
					this.scrollView.scrollToPrevious(0, 2, null);
				} else {
					this.scrollView.scrollToPrevious(stepDelta, 3, null);
				}
			}
		}
		
		// Any fling faster than the threshold is consumed, including the overshoot cases.
		return true;
	}
}
