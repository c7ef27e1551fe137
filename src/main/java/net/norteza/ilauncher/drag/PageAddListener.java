/*
 * Drop handler that puts the item at a page index, replacing the entry there or appending when the
 * index is past the end. It then removes null placeholders, keeps an empty last page and always
 * asks for the moving icon to be hidden.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import com.elbelix.launcher.Page;

class PageAddListener implements DropListener {
	final WorkspaceDragController controller;
	private final int index;
	private final Page page;

	PageAddListener(WorkspaceDragController controller, int index, Page page) {
		this.controller = controller;
		this.index = index;
        this.page = page;
    }

	@Override
    public boolean onDrop(AppItem appitem) {
		if (index < page.getCount()) {
            page.replaceItem(index, appitem);
        } else {
            page.addItem(appitem);
        }

        page.removeNulls();
        controller.ensureEmptyLastPage();
        return true;
	}
}
