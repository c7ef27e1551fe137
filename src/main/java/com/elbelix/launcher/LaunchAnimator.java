/*
 * Runs a one-shot return animation: the page shrinks from 1.5x to normal size around its centre
 * while fading in, and the dock rises from one own height below, both over 350 ms. When the page
 * animation ends, the stored callback runs once. clear restores layer types, hides the overlay and
 * forgets all references.
 */
package com.elbelix.launcher;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import net.norteza.ilauncher.paging.PagedView;

/**
 * Plays the return-to-home animation: the current page zooms back in and the dock slides up.
 */
class LaunchAnimator implements Animation.AnimationListener {
	private PagedView page;
	private DockBar dock;
	private View dockOverlay;
	private Runnable onEnd;

	void start(PagedView page, DockBar dock, View dockOverlay, boolean hardware, Runnable onEnd) {
		this.page = page;
		this.dock = dock;
		this.dockOverlay = dockOverlay;
		this.onEnd = onEnd;
		// The chosen layer type is applied to both views for the animation; clear sets them back
		// to no layer.
		int layer = hardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
		page.setLayerType(layer, null);
		dock.setLayerType(layer, null);

		AnimationSet zoom = new AnimationSet(true);
		zoom.addAnimation(new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		zoom.addAnimation(new AlphaAnimation(0.0f, 1.0f));
		zoom.setDuration(350);
		zoom.setInterpolator(new DecelerateInterpolator());
		// Only the page animation reports its end; the dock uses the same duration and
		// interpolator, so both finish together.
		zoom.setAnimationListener(this);

		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slide.setDuration(350);
		slide.setInterpolator(new DecelerateInterpolator());

		// The overlay stays visible after the animation ends until clear hides it.
		dockOverlay.setVisibility(View.VISIBLE);
		page.startAnimation(zoom);
		dock.startAnimation(slide);
	}

	void clear() {
		// There is nothing to undo if start was never called or clear already ran; in every case
		// the pending callback is dropped without running.
		if (page != null) {
			page.clearAnimation();
			page.setLayerType(View.LAYER_TYPE_NONE, null);
			dock.clearAnimation();
			dock.setLayerType(View.LAYER_TYPE_NONE, null);
			dockOverlay.setVisibility(View.INVISIBLE);
		}
		page = null;
		dock = null;
		dockOverlay = null;
		onEnd = null;
	}

	void end(boolean immediate) {
		// The callback is taken and nulled before it runs, so a second end call, even one made
		// from inside the callback, does not run it again.
		Runnable callback = onEnd;
		onEnd = null;
		if (page != null) {
			page.clearAnimation();
			dock.clearAnimation();
		}
		if (callback != null) {
			callback.run();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		end(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
