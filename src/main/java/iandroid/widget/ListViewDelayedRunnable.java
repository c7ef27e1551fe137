/*
 * Work run against the ListView: first decrements its pendingAnimations counter, then runs the
 * optional callback, skipping a null one.
 */
package iandroid.widget;

class ListViewDelayedRunnable implements Runnable {

	final ListView listView;

	private final Runnable callback;

	ListViewDelayedRunnable(ListView listView, Runnable callback) {
		this.listView = listView;
		this.callback = callback;
	}

	@Override
	public void run() {
		--listView.pendingAnimations;
		if (callback != null)
			callback.run();
	}

}
