/*
 * Completes a slot drop. The item goes into the reserved index, or is appended if the page no
 * longer reaches that index. Leftover nulls are removed, and an empty page is kept after the last
 * one. Returns true.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.paging.PagedView;

class PageDropCallback implements DropListener {

	final DragController controller;
	private final int index;
	private final PagedView page;

	PageDropCallback(DragController controller, int index, PagedView page) {
		this.controller = controller;
		this.index = index;
		this.page = page;
	}

	@Override
	public boolean onDrop(AppItem item) {

		// The page may have shrunk since the slot was reserved; appending avoids replacing past
		// the end.
		if (index < page.getCount()) {
			page.replaceItem(index, item);
		} else {
			page.addItem(item);
		}

		page.removeNulls();
		controller.ensureEmptyLastPage();

		return true;
	}

}
