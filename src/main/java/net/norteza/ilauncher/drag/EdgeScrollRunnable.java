/*
 * Runs the delayed item action that DragController posts. For states 0 and 2 it moves the null
 * placeholder next to the hovered cell, then calls stop() to hit-test again. For state 1 it does a
 * two-step hover. The first run zooms the item under the drag and re-arms itself for 1000 ms. The
 * second run opens that folder, or turns the item into a folder and opens it. It reads and changes
 * the controller's activeItem and page contents.
 */
package net.norteza.ilauncher.drag;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PageLayout;
import net.norteza.ilauncher.paging.PagedView;
import com.elbelix.launcher.IconSlot;

class EdgeScrollRunnable implements Runnable {

	final DragController controller;

	EdgeScrollRunnable(DragController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {

		if (controller.getPage() == null) {
			return;
		}

		// getIndex selects the action: 0 and 2 reorder, 1 hovers.
		int direction = controller.getIndex();
		switch (direction) {
		case 0:
		case 2: {
			int index = controller.getPage().getIndexNull();
			int count, size;
			// With no placeholder, one is appended if the layout scrolls or has room. count holds
			// the size before the append and size the size after, so unequal values mean a slot
			// was just added. A full fixed page stops here.
			if (index < 0) {
				PageLayout layout = controller.getPage().getPageLayout();
				if (layout.isScrollable() || controller.getPage().getCount() < layout.getPageSize()) {
					count = controller.getPage().getCount();
					controller.getPage().addItem(null);
					size = controller.getPage().getCount();
					index = size - 1;
				} else {
					return;
				}
			} else {
				count = size = controller.getPage().getCount();
			}

			int cellIndex = controller.getCellIndex();
			int target = DragController.adjustIndex(cellIndex, controller.getIndex(), index);

			// If the target is already empty and nothing was added, no reorder happens. A target
			// at or past the end moves the placeholder to the last slot, then the edge test runs.
			if (controller.getPage().getItem(target) == null && size == count) {
				int end = controller.getPage().getCount();
				if (target >= end) {
					controller.getPage().moveIcon(index, end - 1);
				}
				controller.shouldScrollToNextPage();
				return;
			}

			// Moves the placeholder to the target, then re-runs stop() so the hit test reflects
			// the new arrangement.
			controller.getPage().reorderIcons(index, target, size, count);
			controller.stop();
		}
			break;

		case 1: {
			PagedView page = controller.getPage();
			boolean dock = page == controller.workspace.getDockBar();
			// Nothing is hovered while the dragged icon is itself a folder.
			if (!(controller.dragger.getDraggedIcon() instanceof PageContainer)) {
				if (controller.activeItem == null) {
					int index = controller.getCellIndex();
					AppItem item = page.getItem(index);
					// Eligible items: in the dock, only folders that are not animating; on pages,
					// any non-folder, or a folder that is not animating.
					if (item != null && (dock && item instanceof PageContainer && !item.isAnimating() || !dock && (!(item instanceof PageContainer) || !item.isAnimating()))) {
						controller.dragger.hover();

						ZoomDrawer view = new ZoomDrawer(item.getAnimation());
						item.setAnimation(view.fadeIn(null));
						controller.activeItem = item;

						// The second run, 1000 ms later, finds activeItem set and takes the else
						// branch.
						controller.scheduleItemActionAfter(1000);
					}
				} else {
					controller.dragger.unhover();

					if (controller.activeItem instanceof PageContainer) {
						// Move into folder

						IconAnimation view = controller.activeItem.getAnimation();
						if (view != null) {
							view.onFinish();
						}

						// The opening slot sits 12 dp (converted by dpToPx) plus half the icon
						// size in from each edge.
						int padding = controller.config.dpToPx(12);
						IconSlot slot = new IconSlot(padding + controller.config.iconHalfWidth, padding + controller.config.iconHalfHeight);
						controller.workspace.openFolder((PageContainer) controller.activeItem, slot, null);

					} else if (!dock) {
						// Turn icon into folder then move into folder

						PageContainer container = controller.createFolder(controller.activeItem);
						// The item's animation is stopped and cleared before the item moves into
						// the folder. The folder replaces it in its cell, and the slot passed to
						// openFolder carries the item.
						if (controller.activeItem.getAnimation() != null) {
							controller.activeItem.getAnimation().stop();
							controller.activeItem.setAnimation(null);
						}

						page.replaceItem(controller.getCellIndex(), container);

						int padding = controller.config.dpToPx(12);
						IconSlot slot = new IconSlot(padding + controller.config.iconHalfWidth, padding + controller.config.iconHalfHeight);
						slot.item = controller.activeItem;

						controller.workspace.openFolder(container, slot, null);
					}
				}
			}
		}
			break;
		}
	}
}
