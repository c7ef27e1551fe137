/*
 * Animation listener for this package's ListView. Each end event decrements the list's
 * pendingAnimations counter and clears swipedView; start and repeat events do nothing.
 */
package iandroid.widget;

import android.view.animation.Animation;

class ListViewAnimationListener implements Animation.AnimationListener {

	final ListView listView;

	ListViewAnimationListener(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		--listView.pendingAnimations;
		listView.swipedView = null;
	}

}
