/*
 * Handles gesture callbacks for swiping a list row. Scrolls shift the swiped view horizontally and
 * record the offset on the list. A fling in the direction already dragged starts a slide-fade
 * animation, and FlingFinishTask completes it.
 */
package iandroid.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import iandroid.widget.animation.AnimationGate;
import iandroid.widget.animation.SlideFadeAnimation;

class ListFlingListener implements GestureDetector.OnGestureListener {
	final ListView listView;

	ListFlingListener(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// GestureDetector reports distance as previous minus current x, so subtracting it adds the
		// finger's movement: offset 10 with distanceX -5 becomes 15.
		float newValue = this.listView.swipeOffset - distanceX;
		// Zero duration plus fill-after shows the row at the new offset at once and keeps it
		// there.
		TranslateAnimation ta = new TranslateAnimation(this.listView.swipeOffset, newValue, 0, 0);
		ta.setFillAfter(true);
		ta.setDuration(0);
		this.listView.swipedView.clearAnimation();
		this.listView.swipedView.startAnimation(ta);
		this.listView.swipeOffset = newValue;
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		this.listView.swipedView.clearAnimation();
		ListAdapter adapter = this.listView.getAdapter();
		int pos = this.listView.getPositionForView(this.listView.swipedView);
		// A view whose position lies outside the adapter's range ends the fling as consumed, with
		// no animation.
		if (pos < 0 || pos >= adapter.getCount()) {
			return true;
		}
		boolean consumed = false;
		Object item = adapter.getItem(pos);
		if (item instanceof AnimationGate ? ((AnimationGate) item).isAllowed() : true) {
			// The product of signs is positive only when velocity and offset point the same way.
			// Otherwise the fling is not consumed. The count raised here is lowered again by
			// FlingFinishTask.
			if (Math.signum(velocityX) * Math.signum(this.listView.swipeOffset) > 0) {
				consumed = true;
				this.listView.pendingAnimations++;
				new SlideFadeAnimation(velocityX, this.listView.swipeOffset).animate(this.listView.swipedView,
						new FlingFinishTask(this));
			}
		}
		return consumed;
	}
}
