/*
 * Runs when a page turn completes: clears the controller's state, then re-runs stop() to hit-test
 * on the new page.
 */
package net.norteza.ilauncher.drag;

class FolderOpenFinishRunnable implements Runnable {

	final FolderOpenRunnable parent;

	FolderOpenFinishRunnable(FolderOpenRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.controller.clear();
		parent.controller.stop();
	}

}
