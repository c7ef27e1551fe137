/*
 * Fills the reserved placeholder with the dropped item and removes any remaining nulls. Returns
 * false only while the workspace state equals 4.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PagedView;

class PageAddCallback implements DropListener {

	final NewPageDropTask task;
	private final PagedView page;
	private final int index;

	PageAddCallback(NewPageDropTask task, PagedView page, int index) {
		this.task = task;
		this.page = page;
		this.index = index;
	}

	@Override
	public boolean onDrop(AppItem item) {
		page.replaceItem(index, item);
		page.removeNulls();

		return task.workspace.getState() != 4;
	}

}
