package net.norteza.ilauncher.drag;

/**
 * Completion hook; the argument is an untyped Object, so callers cast it.
 */
interface EndCallback {
	/**
	 * Called when the animation has ended.
	 */
	public void onEnd(Object obj);
}
