package net.norteza.ilauncher.paging;

import android.view.animation.Interpolator;

class ScrollTarget {
	public int page;
	public Interpolator interpolator;
}
