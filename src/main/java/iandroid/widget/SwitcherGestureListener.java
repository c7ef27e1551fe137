/*
 * Drives a Switcher from gestures: a tap toggles its on state and moves the thumb, and a
 * horizontal drag moves the thumb along with the finger. Both paths write the Switcher's own
 * fields (pressed, thumbX, on, lastTapTime) directly and call invalidate to redraw. Because onDown
 * returns true, the detector keeps delivering the rest of the gesture.
 */
package iandroid.widget;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

class SwitcherGestureListener implements GestureDetector.OnGestureListener {

	final Switcher switcher;

	SwitcherGestureListener(Switcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		switcher.pressed = false;

		long now = SystemClock.uptimeMillis();
		// Taps more than 200 ms apart animate the thumb; a quicker repeat tap jumps it straight to
		// the end and notifies at once.
		boolean animate = (now - switcher.lastTapTime) > 200;
		switcher.lastTapTime = now;

		int maxThumbX = switcher.getMaxThumbX();

		// The shared interpolator is used only when the thumb rests at either end; from a mid-drag
		// position the animation gets a null interpolator.
		Interpolator interpolator = switcher.thumbX == 0 || switcher.thumbX == maxThumbX
				? Switcher.getInterpolator()
				: null;

		if (switcher.on) {
			switcher.on = false;

			if (animate) {
				// On the animated path, switchListener is not called here.
				switcher.thumbAnimator
						.setFrom(switcher.thumbX)
						.setTo(0F)
						.setDuration(200L)
						.setInterpolator(interpolator)
						.prepare();
			} else {
				// On the jump path the thumb is placed at the end and switchListener hears of the
				// change before the redraw.
				switcher.thumbX = 0;
				if (switcher.switchListener != null)
					switcher.switchListener.onSwitchChanged(switcher);
			}
		} else {
			switcher.on = true;

			if (animate) {
				switcher.thumbAnimator
						.setFrom(switcher.thumbX)
						.setTo(maxThumbX)
						.setDuration(200L)
						.setInterpolator(interpolator)
						.prepare();
			} else {
				switcher.thumbX = maxThumbX;
				if (switcher.switchListener != null)
					switcher.switchListener.onSwitchChanged(switcher);
			}
		}

		switcher.invalidate();

		// The click listener runs on every tap, after the state has flipped.
		if (switcher.clickListener != null)
			switcher.clickListener.onClick(switcher);

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		switcher.pressed = true;
		switcher.invalidate();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A drag is claimed only once horizontal travel is at least four times vertical; until
		// then, steeper scrolls return false and the thumb stays put.
		if (!switcher.pressed) {
			if (Math.abs(distanceX) >= Math.abs(distanceY) * 4F) {
				switcher.pressed = true;
				switcher.invalidate();
			} else {
				return false;
			}
		}

		// The thumb follows the finger from where it was at touch-down, clamped to [0, maxThumbX]:
		// downThumbX 10, downX 50 and a finger at 80.4 give 10 + 30 = 40, which becomes 36 if
		// maxThumbX is 36.
		int x = switcher.downThumbX + Math.round(e2.getX() - switcher.downX);
		int newThumbX = Math.min(Math.max(x, 0), switcher.getMaxThumbX());

		// Redraws only when the clamped position actually changes.
		if (switcher.thumbX != newThumbX) {
			switcher.thumbX = newThumbX;
			switcher.invalidate();
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

}
