/*
 * Posted by DragController 800 ms after an edge state. It removes placeholders from the current
 * page, then scrolls to the next page when the controller's cell index is 0 and to the previous
 * page otherwise. FolderOpenFinishRunnable is the completion callback.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.paging.PagedView;

class FolderOpenRunnable implements Runnable {

	final DragController controller;

	FolderOpenRunnable(DragController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {

		PagedView current = controller.workspace.getPageView(controller.workspace.getCurrentPageIndex());
		// Placeholders are cleared before the page is left, so it does not keep a hole.
		current.removeNulls();

		FolderOpenFinishRunnable runnable = new FolderOpenFinishRunnable(this);
		if (controller.getCellIndex() == 0) {
			controller.workspace.scrollToNext(0, 1, runnable);
		} else {
			controller.workspace.scrollToPrevious(0, 1, runnable);
		}

	}

}
