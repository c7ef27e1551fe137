package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import com.elbelix.launcher.Page;

class PageAddListener implements DropListener {
	final WorkspaceDragController controller;
	private final int index;
	private final Page pages;

	PageAddListener(WorkspaceDragController workspacedragcontroller, int i, Page page) {
		controller = workspacedragcontroller;
		index = i;
        pages = page;
    }

	@Override
    public boolean onDrop(AppItem appitem) {
		if (index < pages.getCount()) {
            pages.replaceItem(index, appitem);
        } else {
            pages.addItem(appitem);
        }

        pages.removeNulls();
        controller.ensureEmptyLastPage();
        return true;
	}
}
