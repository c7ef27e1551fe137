/*
 * Completes a drop onto a plain item. The folder built in DragController.start takes that item's
 * cell. The dragged item's animation is stopped and cleared, the item goes into folder slot 0, and
 * the folder is opened with no slot.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PagedView;

class RestoreDropCallback implements DropListener {

	private final PageContainer folder;
	private final PagedView page;
	private final int index;
	final DragController controller;

	RestoreDropCallback(DragController controller, PagedView page, int index, PageContainer folder) {
		this.controller = controller;
		this.page = page;
		this.index = index;
		this.folder = folder;
	}

	@Override
	public boolean onDrop(AppItem item) {

		page.replaceItem(index, folder);

		if (item.getAnimation() != null) {
			item.getAnimation().stop();
			item.setAnimation(null);
		}

		folder.placeItem(0, item);
		controller.workspace.openFolder(folder, null, null);

		return true;
	}
}
