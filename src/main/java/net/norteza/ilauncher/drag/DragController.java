/*
 * Places a dragged icon on home pages and the dock. stop() hit-tests the drag point and records
 * with update() whether it is over an item (state 1), at a page edge (state 2) or over nothing
 * (-1). It then posts a delayed runnable: EdgeScrollRunnable after 200 ms for item actions, or
 * FolderOpenRunnable after 800 ms for page turns. start() performs the drop: it fills a null
 * placeholder slot through PageDropCallback, or, when an item is hovered, merges into a folder
 * through FolderDropCallback or RestoreDropCallback. onChange() cancels both pending runnables, so
 * a new hit or drop supersedes any scheduled action.
 */
package net.norteza.ilauncher.drag;

import android.graphics.Point;
import android.os.Handler;

import com.osilauncher.hd.R;
import com.elbelix.launcher.DockBar;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.HomeScreen;
import com.elbelix.launcher.WallpaperController;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PageLayout;
import net.norteza.ilauncher.paging.PagedView;

public class DragController extends PlacementState {

	private WallpaperController controller;
	HomeScreen workspace;
	GridConfig config;
	IconDragger dragger;
	/**
	 * Item under the drag that EdgeScrollRunnable has zoomed. While it is non-null, start() merges
	 * the drop into a folder instead of filling an empty slot.
	 */
	AppItem activeItem;

	private Handler handler;
	/**
	 * Scratch point reused for dragger positions and slot coordinates; each call overwrites it.
	 */
	private Point lastPoint;

	public DragController(HomeScreen workspace, WallpaperController controller, GridConfig config, Handler handler) {
		super(workspace.getDragController());
		this.workspace = workspace;
		this.controller = controller;
		this.config = config;
		this.handler = handler;
		dragger = workspace.getDragController();

		lastPoint = new Point();
	}

	@Override
	public void stop() {

		getDragger().getPosition(lastPoint);

		PagedView page;
		// A point above the dock top targets the current page; a point at or below it targets the
		// dock. Before the target switches, the null placeholder left in the other container is
		// moved to its end and removed, which closes the hole.
		if (lastPoint.y < workspace.getDockTop()) {
			// Above the dock

			// Remove last nulls from dock
			DockBar dock = workspace.getDockBar();
			if (getPage() == dock) {
				int index = dock.getIndexNull();
				if (index >= 0) {
					int count = dock.getCount();
					// Moves the placeholder to the last index before removeNulls drops it.
					dock.reorderIcons(index, count-1, count-1, count);
					dock.removeNulls();
				}
			}

			// While the workspace is busy or has no pages, no hit test runs and the state is left
			// unchanged.
			if (workspace.isBusy() || !workspace.hasPages()) {
				return;
			}

			page = workspace.getPageView(workspace.getCurrentPageIndex());
		} else {
			// Below the dock

			if (getPage() != null && getPage() != workspace.getDockBar()) {
				int index = getPage().getIndexNull();
				if (index >= 0) {
					getPage().moveIcon(index, getPage().getCount() - 1);
					getPage().removeNulls();
				}
			}

			page = workspace.getDockBar();
		}

		// The position is read again, after placeholder cleanup, for the hit test.
		dragger.getPosition(lastPoint);

		// getItemAt packs the cell index in the low 16 bits and the zone within the cell in the
		// high 16 bits. A negative value means no cell.
		int value = page.getPageLayout().getItemAt(lastPoint.x, lastPoint.y);
		if (value >= 0) {

			int index = PageLayout.getLow16(value);
			int zone = PageLayout.getHigh16(value);

			// Only a real item counts. A cell past the end, or one holding the placeholder, falls
			// through to the edge test.
			if (index < page.getCount() && page.getItem(index) != null) {
				// The 200 ms item action is posted only when update returns true.
				if (update(1, page, index, zone)) {
					scheduleItemAction();
				}
				return;
			}
		}

		// When the edge test returns true, the edge state it set is kept. Otherwise update(-1,
		// ...) records that the point is over nothing.
		if (!shouldScrollToNextPage()) {
			// Not over an item or a page edge
			update(-1, page, -1, -1);
		}
	}

	/**
	 * Edge test for regular pages only, never the dock. It is left when the icon centre is below x
	 * = 0, and right when the icon's right edge (centre plus iconHalfWidth) exceeds the page
	 * width. Example: page width 1080, half width 60, centre 1030 gives a right edge of 1090, so
	 * right. It returns true whenever an edge applies and a turn is possible, even if update
	 * reports no change.
	 */
	final boolean shouldScrollToNextPage() {
		if (getPage() != workspace.getDockBar()) {

			int pageWidth = workspace.getPageWidth();
			int x = dragger.getIconCenterX();
			int width = x + config.iconHalfWidth;

			boolean left = x < 0;
			boolean right = width > pageWidth;

			if (left || right) {

				int scrollX = workspace.getScrollOffset();

				// A left turn needs a scroll offset greater than one page width. A right turn
				// needs the offset below page width times page count.
				if (left && scrollX > pageWidth || right && scrollX < pageWidth * workspace.getPageCount()) {
					if (update(2, getPage(), left ? 0 : 1, -1)) {
						schedulePageTurn();
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onReset() {

		// Ends the hover: fades out the hovered item's zoom when it has one, unhovers the dragger
		// and forgets the item.
		if (activeItem != null) {
			IconAnimation view = activeItem.getAnimation();
			if (view instanceof ZoomDrawer) {
				((ZoomDrawer) view).fadeOut(false, true, null);
			}
			dragger.unhover();
			activeItem = null;
		}
	}

	@Override
	public void start() {

		// Cancels the pending item and page-turn runnables so neither fires after the drop.
		onChange();

		if (activeItem == null) {
			dragger.getPosition(lastPoint);

			PagedView page;
			int y = lastPoint.y;
			// Target choice: the dock at or below its top, else the page under the drag, else the
			// current page. With no pages, the icon is handed back through addIconDeferred(false).
			if (y >= workspace.getDockTop()) {
				page = workspace.getDockBar();
			} else {
				page = workspace.getHoverPage();
				if (page == null) {
					if (!workspace.hasPages()) {
						controller.addIconDeferred(false, null);
						return;
					}
					page = workspace.getPageView(workspace.getCurrentPageIndex());
				}
			}

			// When the drop goes somewhere else, placeholders left in the page the drag last
			// visited are removed.
			PagedView src = getPage();
			if (src != null && src != page) {
				src.removeNulls();
			}

			int index;
			// Loops until the target has a null slot. A dock with room gets one appended. A full
			// dock falls back to the current page and retries. A regular page with room gets one
			// appended. A full regular page hands the icon to addIconDeferred(true).
			while((index = page.getIndexNull()) < 0) {
				if (page == workspace.getDockBar()) {
					if (page.getCount() < page.getPageLayout().getPageSize()) {
						index = page.addItem(null);
						break;
					} else {
						page = workspace.getPageView(workspace.getCurrentPageIndex());
						continue;
					}
				} else if (page.getCount() < page.getPageLayout().getPageSize()) {
					index = page.addItem(null);
					break;
				} else {
					controller.addIconDeferred(true, null);
					return;
				}
			}

			int offsetY = controller.getOffsetY();
			// Dock slot positions are relative to the dock, so its top is added. The controller's
			// vertical offset is added for every target.
			int dockOffsetY = (page == workspace.getDockBar() ? page.getTop() : 0);
			page.getPageLayout().getItemPosition(index, page.getCount(), lastPoint);

			int x = lastPoint.x;
			int y2 = lastPoint.y;

			dragger.drop(x, y2 + offsetY + dockOffsetY, new PageDropCallback(this, index, page));
			// The insertion can push the page over its size; shiftItemsForward carries the
			// overflow on to the following pages.
			shiftItemsForward(workspace.indexOfPageView(page));
		} else {
			// The hover has no target page: the hovered item's animation is finished and the icon
			// is handed back.
			if (getPage() == null) {
				if (activeItem.getAnimation() != null) {
					activeItem.getAnimation().onFinish();
				}
				controller.addIconDeferred(false, null);
			} else {
				if (activeItem instanceof PageContainer) {
					PageContainer folder = (PageContainer) activeItem;
					if (folder.getAnimation() != null && folder.getAnimation() instanceof ZoomDrawer) {
						ZoomDrawer v = (ZoomDrawer) folder.getAnimation();
						PagedView target = getPage();
						// Dropping onto a hovered folder. Moving the placeholder to the end can
						// shift the folder's index, so indexOf is called again before its position
						// is computed.
						int index = getPage().indexOf(activeItem);
						if (index >= 0) {

							int oldIndex = getPage().getIndexNull();
							if (oldIndex >= 0) {
								getPage().moveIcon(oldIndex, getPage().getCount() - 1);
								index = getPage().indexOf(activeItem);
							}

							target.getPageLayout().getItemPosition(index, getPage().getCount(), lastPoint);
							if (target == workspace.getDockBar()) {
								lastPoint.y += workspace.getDockBar().getTop();
							}

							Point point = new Point();
							// The offset inside the folder comes from computeItemPosition with the
							// folder's current page item count. Slot position, page margins, that
							// offset and the controller offset together give the point the icon
							// animates to.
							PageContainer.computeItemPosition(config, folder.getCurrentPageContent().getCount(), point);
							v.fadeOut(false, true, null);
							dragger.animateTo(lastPoint.x + config.pageLeft + point.x, controller.getOffsetY() + lastPoint.y + config.pageTop + point.y, new FolderDropCallback(this, folder));
						}
					}
				} else {
					// Dropping onto a plain item. Its animation is wrapped in a ZoomDrawer and
					// faded out, and a new folder holding the item is built. The icon then
					// animates to where RestoreDropCallback will put that folder. The index is
					// recomputed after the placeholder moves.
					PagedView target = getPage();
					int index = getCellIndex();

					ZoomDrawer view = new ZoomDrawer(activeItem.getAnimation());
					activeItem.setAnimation(view);
					view.fadeOut(true, false, null);

					PageContainer folder = createFolder(activeItem);
					int oldIndex = getPage().getIndexNull();
					if (oldIndex >= 0) {
						getPage().moveIcon(oldIndex, getPage().getCount() - 1);
						index = getPage().indexOf(activeItem);
					}
					getPage().getPageLayout().getItemPosition(index, getPage().getCount(), lastPoint);

					Point point = new Point();
					// The 1 equals the new folder's item count right after createFolder placed the
					// hovered item in it.
					PageContainer.computeItemPosition(config, 1, point);
					dragger.animateTo(lastPoint.x + config.pageLeft + point.x, controller.getOffsetY() + lastPoint.y + config.pageTop + point.y, new RestoreDropCallback(this, target, index, folder));
				}

				activeItem = null;
			}
		}
	}

	/**
	 * Builds a folder named from the R.string.folder resource. It holds the item at slot 0, gets a
	 * new animation from AnimationFactory and a new page. Used both by drops and by the timed
	 * hover in EdgeScrollRunnable.
	 */
	PageContainer createFolder(AppItem item) {

		PageContainer folder = controller.getIconRepository().createFolder(controller, workspace.getContext().getString(R.string.folder));
		folder.placeItem(0, item);
		folder.setAnimation(AnimationFactory.create(config));
		folder.newPage();

		return folder;
	}

	@Override
	protected void onChange() {
		// Both runnables are removed before any new post, so at most one of each is pending
		// afterwards.
		handler.removeCallbacks(edgeScrollTask);
		handler.removeCallbacks(folderTask);
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, so both
	 * runnables exist before any method uses them.
	 */
	private Runnable edgeScrollTask = new EdgeScrollRunnable(this);
	private Runnable folderTask = new FolderOpenRunnable(this);

	/**
	 * Lets EdgeScrollRunnable re-arm itself, as it does 1000 ms after zooming a hovered item.
	 */
	void scheduleItemActionAfter(long interval) {
		handler.postDelayed(edgeScrollTask, interval);
	}

	private void scheduleItemAction() {
		handler.postDelayed(edgeScrollTask, 200);
	}

	private void schedulePageTurn() {
		handler.postDelayed(folderTask, 800);
	}

	/**
	 * This code addresses page views 1 through getPageCount(), so the view at getPageCount() is
	 * the last one. If it holds any item, a page is added and the pages are refreshed.
	 */
	final void ensureEmptyLastPage() {
		PagedView lastPage = workspace.getPageView(workspace.getPageCount());
		if (lastPage.getCount() > 0) {
			workspace.addPage();
			workspace.updatePages(false);
		}
	}

	/**
	 * Cascades overflow. Starting at the given page, each page holding more than its page size
	 * moves its last item to slot 0 of the next page; the loop stops at the first page that fits.
	 * Example: with size 20, page 2 at 21 items sends its 21st item to the front of page 3. An
	 * index outside 1 to count-1 does nothing.
	 */
	private void shiftItemsForward(int index) {
		int count = workspace.getPageCount();
		if (index < 1 || index >= count) {
			return;
		}

		AppItem overlap = null;
		for (int i = index; i <= count; i++) {
			PagedView page = workspace.getPageView(i);
			if (overlap != null) {
				page.insertItem(0, overlap);
			}
			PageLayout layout = page.getPageLayout();
			if (page.getCount() > layout.getPageSize()) {
				overlap = page.removeItem(page.getCount() - 1);
			} else {
				break;
			}
		}
	}

	/**
	 * Maps the hovered cell to the placeholder's destination, given the state and the placeholder
	 * index. State 0: cell 3 with the placeholder at 1 gives 2, because the earlier gap closes.
	 * State 2: cell 3 with the placeholder at 5 gives 4. Any other state keeps the cell.
	 */
	static int adjustIndex(int cellIndex, int state, int index) {
		switch (state) {
		case 0:
			return index < cellIndex ? cellIndex - 1 : cellIndex;
		case 2:
			return index > cellIndex ? cellIndex + 1: cellIndex;
		default:
			return cellIndex;
		}
	}

}
