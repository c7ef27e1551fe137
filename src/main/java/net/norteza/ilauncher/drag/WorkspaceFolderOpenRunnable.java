/*
 * Runs 800 ms after an edge state. It clears placeholders on the PageManager's current page, then
 * scrolls to the next page when the controller's cell index is 0 and to the previous page
 * otherwise. WorkspaceFolderFinishRunnable runs on completion.
 */
package net.norteza.ilauncher.drag;

import com.elbelix.launcher.PageManager;
import net.norteza.ilauncher.paging.PagedView;

class WorkspaceFolderOpenRunnable implements Runnable {

	final WorkspaceDragController controller;

	WorkspaceFolderOpenRunnable(WorkspaceDragController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {

		PageManager pageManager = controller.workspace.getPageManager();

		PagedView current = pageManager.getCurrentPageView();
		current.removeNulls();

		WorkspaceFolderFinishRunnable runnable = new WorkspaceFolderFinishRunnable(this);
		if (controller.getCellIndex() == 0) {
			pageManager.scrollToNext(0, 1, runnable);
		} else {
			pageManager.scrollToPrevious(0, 1, runnable);
		}

	}

}
