/*
 * Base for the states of a paged view, with three named state ids. Subclasses must draw, handle
 * visibility and decide touch; the animation and attach hooks do nothing by default.
 */
package net.norteza.ilauncher.paging;

import android.graphics.Canvas;

public abstract class PagedViewState {

	public static final int stateIdle = 0;
	public static final int stateEdit = 1;
	public static final int stateFadeOut = 2;

	public abstract void onEnter();

	public abstract void onExit();

	public abstract void draw(Canvas canvas, int selectedIndex);

	public abstract void onVisibilityChanged(int visibility);

	public abstract int getStateId();

	public abstract boolean acceptsTouch();

	public void startAnimations() {
	}

	public void stopAnimations() {
	}

	public void onAttach() {
	}

	public void onDetach() {
	}
}
