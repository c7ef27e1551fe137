/*
 * Completion callback of the workspace page turn: clears the controller's state, then re-runs
 * stop() on the new page.
 */
package net.norteza.ilauncher.drag;

class WorkspaceFolderFinishRunnable implements Runnable {

	final WorkspaceFolderOpenRunnable parent;

	WorkspaceFolderFinishRunnable(WorkspaceFolderOpenRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.controller.clear();
		parent.controller.stop();
	}

}
