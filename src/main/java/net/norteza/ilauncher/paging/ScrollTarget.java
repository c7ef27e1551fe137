/*
 * Holds a scroll duration and its interpolator.
 */
package net.norteza.ilauncher.paging;

import android.view.animation.Interpolator;

class ScrollTarget {
	public int duration;
	public Interpolator interpolator;
}
