/*
 * Gesture callbacks for a Slider that mark it pressed on a show-press or on a mostly horizontal
 * drag. Only onScroll can return true, and only for the one scroll event that first presses the
 * slider.
 */
package iandroid.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SliderGestureListener implements GestureDetector.OnGestureListener {

	final Slider slider;

	SliderGestureListener(Slider slider) {
		this.slider = slider;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		slider.setPressed(true);
		slider.handlePressed = true;
		slider.invalidate();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean canScroll;
		if (!slider.isPressed() && slider.downThumbPosition >= 0
				&& Math.abs(distanceX) >= Math.abs(distanceY) * 4F) {
			slider.setPressed(true);
			canScroll = true;
		} else {
			canScroll = false;
		}
		return canScroll;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

}
