/*
 * Completes a drop onto an existing folder. The dragged item goes onto the folder's current page,
 * and the folder re-renders, scrolls to a free page and recomputes its weight. The placeholder is
 * then removed from the host page.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;

class FolderDropCallback implements DropListener {

	private final PageContainer folder;
	final DragController controller;

	FolderDropCallback(DragController controller, PageContainer folder) {
		this.controller = controller;
		this.folder = folder;
	}

	@Override
	public boolean onDrop(AppItem item) {
		folder.placeItem(folder.getCurrentPage(), item);
		folder.renderPages();
		folder.scrollTo(folder.findFreePage(), 0);
		folder.recomputeWeight();

		if (folder.getAnimation() != null) {
			folder.getAnimation().stop();
		}

		// The placeholder is moved to the end so that removing the last item deletes it without
		// shifting other items.
		int index = controller.getPage().getIndexNull();
		if (index >= 0) {
			controller.getPage().moveIcon(index, controller.getPage().getCount() - 1);
			controller.getPage().removeItem(controller.getPage().getCount() - 1);
		}

		return true;
	}

}
