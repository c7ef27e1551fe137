/*
 * Workspace counterpart of EdgeScrollRunnable for PageManager pages. States 0 and 2 move the
 * placeholder next to the hovered cell and re-run stop(). Every other state, and any move that
 * would change nothing, falls through to the edge test.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PageLayout;
import net.norteza.ilauncher.paging.PagedView;

class WorkspaceEdgeScrollRunnable implements Runnable {

	final WorkspaceDragController controller;

	WorkspaceEdgeScrollRunnable(WorkspaceDragController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {

		if (controller.getPage() == null) {
			return;
		}

		int direction = controller.getIndex();
		if (direction == 0 || direction == 2) {
			PagedView page = controller.getPage();
			int index = page.getIndexNull();
			int count, size;
			if (index < 0) {
				PageLayout layout = page.getPageLayout();
				// Adds a placeholder when there is none and the layout scrolls or has room. count
				// and size record the item count before and after, so they differ only when a slot
				// was added.
				if (layout.isScrollable() || page.getCount() < layout.getPageSize()) {
					count = page.getCount();
					page.addItem(null);
					size = page.getCount();
					index = size - 1;
				} else {
					return;
				}
			} else {
				count = size = page.getCount();
			}

			int cellIndex = controller.getCellIndex();
			int target = WorkspaceDragController.adjustIndex(cellIndex, direction, index);

			int end = page.getCount();
			AppItem item = null;
			// A target past the end is treated as empty instead of being fetched.
			if (target < end) {
				item = page.getItem(target);
			}
			// Reorders only when the target holds an item or a slot was just added.
			if (item != null || size != count) {
				page.reorderIcons(index, target, size, count);
				controller.stop();
				return;
			}
		}

		controller.shouldScrollToNextPage();
	}
}
