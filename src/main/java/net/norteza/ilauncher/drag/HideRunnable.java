/*
 * Hides and clears the dragger's moving icon only while the dragger's state is 0, so a hide posted
 * after a drop leaves a newly started drag alone.
 */
package net.norteza.ilauncher.drag;

import android.view.View;

class HideRunnable implements Runnable {
	final IconDragger dragger;

	HideRunnable(IconDragger dragger) {
		this.dragger = dragger;
	}

	public void run() {
		if (dragger.state == 0) {
			dragger.movingIcon.clearAnimation();
			dragger.movingIcon.setApplicationIcon(null);
			dragger.movingIcon.setVisibility(View.GONE);
		}
	}
}
